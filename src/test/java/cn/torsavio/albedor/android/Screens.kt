package cn.torsavio.albedor.android

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import cn.torsavio.albedor.android.activity.AlbeDorSetPasswordActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A game's Application that pre-initialises the SDK itself (instead of being MarsApplication), for
 * test classes with several methods: Robolectric creates the Application again for each method,
 * a process has one, so the SDK is pre-initialised once per test JVM.
 */
class GameApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        if (!preInitialized) MarsAlbeDor.preInitialize(this, false, Language.ENGLISH)
        preInitialized = true
    }

    companion object {
        private var preInitialized = false
    }
}

/** The person's side of the SDK's screens: open what the SDK started, type, click, read toasts. */
object Screens {
    /** The game's start, at the beginning of each test method. */
    fun start(): Activity = SdkTestHost.startSdk()

    /**
     * Opens the activity the SDK started (the last of [type]), as the system would, and tells the
     * SDK it is in front (its activity callbacks sit on the first test's application).
     */
    fun <T : Activity> open(type: Class<T>): T {
        var intent: Intent? = null
        val started = shadowOf(RuntimeEnvironment.getApplication())
        check(SdkTestHost.idleUntil {
            intent = generateSequence { started.nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }) { "${type.simpleName} was not started" }
        return Robolectric.buildActivity(type, intent).setup().get().also {
            AlbeDorBridge.currentActivity = it
            settle()
        }
    }

    /** Runs the main looper, its delayed tasks included (the SDK's dialogs show after a delay). */
    fun settle(millis: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A view of the screen's top fragment (the SDK adds its login steps one over another), else of the activity. */
    fun <V : View> find(a: Activity, id: Int): V =
        ((a as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.view != null }?.view?.findViewById(id)
            ?: a.findViewById<V>(id)) ?: error("no view ${a.resources.getResourceEntryName(id)}")

    fun click(a: Activity, id: Int) {
        find<View>(a, id).performClick()
        settle()
    }

    fun tap(d: Dialog, id: Int) {
        d.findViewById<View>(id).performClick()
        settle()
    }

    fun type(a: Activity, id: Int, text: String) = find<TextView>(a, id).setText(text)

    /** Hands the finished [from]'s result back to [to], which started it for a result (the system's part). */
    fun returnResult(from: Activity, to: Activity) {
        check(SdkTestHost.idleUntil { from.isFinishing }) { "${from.localClassName} did not finish" }
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        settle()
    }

    /** The set-password screen [caller] started: the player sets [password], and the screen answers [caller]. */
    fun setPassword(caller: Activity, password: String) {
        val screen = open(AlbeDorSetPasswordActivity::class.java)
        type(screen, R.id.albedor_input_password, password)
        type(screen, R.id.albedor_input_password_verify, password)
        click(screen, R.id.albedor_submit)
        returnResult(screen, caller)
    }

    /** The list of the drop-down shown last (login history, area codes). */
    fun popupList(): ListView {
        fun search(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { search(g.getChildAt(it)) } }
        return checkNotNull(search(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)) { "no drop-down list" }
    }

    /** The dialog showing last, waiting for one holding the view [id] (the SDK shows its dialogs after a delay). */
    fun dialog(id: Int = android.R.id.content): Dialog {
        var shown: Dialog? = null
        check(SdkTestHost.idleUntil {
            settle(100)
            shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }
            shown != null
        }) { "no dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}" }
        return shown!!
    }

    /** Clicks a button of an alert dialog (DialogInterface.BUTTON_POSITIVE...). */
    fun click(d: Dialog, button: Int) = (d as AlertDialog).getButton(button).performClick().also { settle() }

    fun message(d: Dialog): String = d.findViewById<TextView>(android.R.id.message).text.toString()

    /** The text of the latest toast, waiting for toasts posted from request threads. */
    fun toast(): String? {
        SdkTestHost.idleUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    /** Whether a toast with [text] was shown, waiting for toasts posted from request threads. */
    fun toasted(text: String): Boolean = SdkTestHost.idleUntil(10_000) { ShadowToast.showedToast(text) }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Waits for [p] to settle: its value, or its reason thrown. */
    fun <T> result(p: PromiseInterface<T>): T {
        check(SdkTestHost.idleUntil { p.state != PromiseInterface.PromiseState.PENDING }) { "the promise did not settle" }
        var value: Result<T>? = null
        p.then { value = Result.success(it) }.otherwise { e -> value = Result.failure(e) }
        return value!!.getOrThrow()
    }
}
