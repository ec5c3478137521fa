package cn.torsavio.albedor.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Display
import android.widget.Button
import android.widget.TextView
import cn.torsavio.albedor.android.activity.PermissionActivity
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBackupAgent
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.AlbeDorConfig
import cn.torsavio.albedor.entities.ConsentConfig
import cn.torsavio.albedor.globals.Language
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.PromiseInterface.PromiseState
import com.adjust.sdk.Adjust
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.torsavio.sdk.R
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Consent, permissions, app review and store page, device-id backup. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DeviceServicesTest {
    /** A game that asks for consent through its consentmanager CMP. */
    class ConsentGameActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            MarsAlbeDor.initialize(application, true, Language.ENGLISH,
                AlbeDorConfig(consentConfig = ConsentConfig("cmp-1", "code-1", "cmp.example", "Test game")))
        }

        override fun getDisplay(): Display = windowManager.defaultDisplay
    }

    companion object {
        val game by lazy { SdkTestHost.startSdk(ConsentGameActivity::class.java) }

        /**
         * The game's activity in this test. Robolectric makes a new application for each test while the
         * SDK, as in one process, keeps following the first one's activities: this one is made current.
         */
        fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also { AlbeDorBridge.currentActivity = it }

        /** Asks for [permissions]; the SDK's screen opens with its explanation. */
        fun request(vararg permissions: String): Pair<PromiseInterface<Unit>, ActivityController<PermissionActivity>> {
            val game = host()
            val asked = MarsAlbeDor.requestPermission(game, arrayOf(*permissions))
            return asked to Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        }

        fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(id).performClick()

        fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

        /** The system's permission dialog answers. */
        fun answer(screen: PermissionActivity, granted: Boolean) {
            val asked = shadowOf(screen).lastRequestedPermission
            if (granted) shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        }

        fun handler(app: String) = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = app; name = "$app.Main"; applicationInfo = ApplicationInfo().apply { packageName = app } }
        }

        fun consent() = FirebaseAnalytics.getInstance(AlbeDorBridge.application!!).consent.values.toSet()
    }

    @Test
    fun a_theConsentLayerOpensAndTheUsersChoiceReachesFirebaseAndAdjust() {
        game
        // outside the EEA everything is granted until the user decides
        assertTrue(SdkTestHost.idleUntil { CmpManager.current?.isLayerOpen == true })
        assertEquals(setOf(FirebaseAnalytics.ConsentStatus.GRANTED), consent())
        assertTrue(TrackedEvents.named("sdk_consent_model_display").isNotEmpty())
        CmpManager.current!!.click(CmpButtonEvent.RejectAll)
        assertEquals(setOf(FirebaseAnalytics.ConsentStatus.DENIED), consent())
        assertEquals(mapOf("eea" to "0", "ad_personalization" to "0", "ad_user_data" to "0"), Adjust.thirdPartySharing.last().granularOptions["google_dma"])
        assertEquals(false, AlbeDorBridge.baseAlbeDor!!.getConsentModeStatus()!!.adUserDataGranted)
        assertEquals("false", TrackedEvents.named("sdk_consent_model_accept").single().obj("params").str("google_ads"))
    }

    @Test
    fun b_aGrantedPermissionResolvesTheRequest() {
        val (asked, screen) = request(Manifest.permission.CAMERA)
        // the explanation names the permission asked for
        assertTrue(text(R.id.albedor_permission_title).contains(screen.get().getString(R.string.albedor_permission_camera)))
        click(R.id.albedor_permission_agree)
        answer(screen.get(), granted = true)
        assertEquals(PromiseState.FULFILLED, asked.state)
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun c_aDeniedPermissionGuidesToTheSettingsAndIsGrantedThere() {
        val (asked, screen) = request(Manifest.permission.RECORD_AUDIO)
        click(R.id.albedor_permission_agree)
        answer(screen.get(), granted = false)
        // the guide: to the app's settings, where the user allows it and comes back
        assertTrue(text(R.id.albedor_permission_content).contains(screen.get().getString(R.string.albedor_permission_record_audio)))
        click(R.id.albedor_permission_agree)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen.get()).nextStartedActivity.action)
        screen.pause().stop()
        shadowOf(screen.get().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.restart().start().resume()
        assertEquals(PromiseState.FULFILLED, asked.state)
    }

    @Test
    fun d_aDeniedOrCancelledPermissionRejectsTheRequest() {
        // denied, and the user leaves the guide
        val (denied, screen) = request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.albedor_permission_agree)
        answer(screen.get(), granted = false)
        click(R.id.albedor_permission_cancel)
        assertEquals(PromiseState.REJECTED, denied.state)
        // cancelled at the explanation
        val (cancelled, other) = request(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(R.id.albedor_permission_cancel)
        assertEquals(PromiseState.REJECTED, cancelled.state)
        assertTrue(other.get().isFinishing)
        assertEquals(PromiseState.REJECTED, MarsAlbeDor.requestPermission(host(), emptyArray()).state)
    }

    @Test
    fun e_theAppReviewOpensTheStoresReviewSheet() {
        host()
        MarsAlbeDor.showAppReview(true)
        assertTrue(SdkTestHost.idleUntil { ReviewManagerFactory.launched == 1 })
    }

    @Test
    fun f_theStorePageOpensInThePlayStoreOrElseOnTheWeb() {
        val game = host()
        val pm = shadowOf(game.packageManager)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torsavio.sdk"))
        // nothing can show it: nothing opens
        MarsAlbeDor.showAppDetail()
        SdkTestHost.idleUntil(300) { false }
        assertNull(shadowOf(game).nextStartedActivity)
        pm.addResolveInfoForIntent(web, handler("com.android.browser"))
        MarsAlbeDor.showAppDetail()
        assertTrue(SdkTestHost.idleUntil { shadowOf(game).peekNextStartedActivity() != null })
        assertEquals(web.data, shadowOf(game).nextStartedActivity.data)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torsavio.sdk")).setPackage("com.android.vending")
        pm.addResolveInfoForIntent(store, handler("com.android.vending"))
        MarsAlbeDor.showAppDetail()
        assertTrue(SdkTestHost.idleUntil { shadowOf(game).peekNextStartedActivity() != null })
        assertEquals("com.android.vending", shadowOf(game).nextStartedActivity.`package`)
    }

    @Test
    fun g_theBackupAgentKeepsThePreferencesWithTheDeviceId() {
        // the start keeps the device id in the preferences the agent backs up
        val app = host().application
        MarsAlbeDor.initialize(app, true, Language.ENGLISH)
        assertEquals(PackageSettings.get("deviceId"), app.getSharedPreferences(AlbeDorBackupAgent.PREFS_BACKUP_NAME, 0).getString("device_id", null))
        assertEquals(AlbeDorBackupAgent::class.java.name, app.applicationInfo.backupAgentName)
        Robolectric.buildBackupAgent(AlbeDorBackupAgent::class.java).create()
    }
}
