/*
 * Implements a draggable floating entry button that sits on a screen edge, fans out a row of
 * attached buttons when clicked, and tucks itself half off screen after three seconds without
 * interaction. Touch events move the view by changing its translation, kept within the screen and
 * right of any notch. On release it animates to the nearer side and saves that side and its
 * relative height with MMKV, which the constructor reads back. Buttons and an optional background
 * come from addButton and setBackgroundView, and every position change ends by calling hide, which
 * restarts the shared idle job.
 */
package cn.torsavio.albedor.android.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.torsavio.albedor.android.utils.DisplayUtil
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.tracking.GAAnalytics
import com.torsavio.sdk.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

class FloatingEntryView : AppCompatImageButton, View.OnTouchListener, View.OnClickListener {

    /**
     * These are MMKV keys. The X entry stores only a side flag (0 for left, 1 for right), and the
     * Y entry stores translationY as a fraction of screen height. Only the presence of the Y key
     * decides whether a saved position is restored.
     */
    private val defaultX = "Floating_Default_X"
    private val defaultY = "Floating_Default_Y"

    /**
     * Order matters: when expanded, the button at index i is offset by (i + 1) times 0.9 of this
     * view's width, so the first button added sits closest to the entry.
     */
    private var floatingActionButtons = mutableListOf<ConstraintLayout>()
    private var backgroundView: AppCompatImageView? = null
    /**
     * True from ACTION_DOWN until ACTION_UP; createJob checks it so the view is not tucked away
     * while a finger is on it.
     */
    private var isTouch = false
    /**
     * Set when the tuck animation finishes. While true, the next touch snaps the view back and the
     * next click slides it out instead of opening the menu.
     */
    internal var isHidden = false
    /**
     * In milliseconds; isFastClick drops a click that comes within this time of the previous one.
     */
    private val clickDelayTime = 600

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Width of the first display cutout rect, read only in landscape on API 28 and above. It stays
     * 0 otherwise and serves as the left bound for the view.
     */
    private var notchWidth = 0

    private var openCallback: (() -> Unit)? = null

    private val buttons: MutableList<ConstraintLayout>
        get() {
            return floatingActionButtons
        }

    private val buttonSize: Int
        get() {
            return floatingActionButtons.size
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Screen size is read once here; all later bounds and the saved Y fraction use these
        // values.
        screenWidth = DisplayUtil.getScreenWidth(context)
        screenHeight = DisplayUtil.getScreenHeight(context)
        mdebug("screenWidth $screenWidth screenHeight $screenHeight")
        setOnTouchListener(this)
        setOnClickListener(this)
        // With no saved position, the view is placed 44dp from the right edge and 44dp above two
        // thirds of the height. For example, on a 1080x2400 screen with 44dp = 132px, the
        // translation is (948, 1468).
        if (!MMKV.defaultMMKV().containsKey(defaultY)) {
            translationX = screenWidth - resources.getDimension(R.dimen.albedor_dimen_44dp)
            translationY =
                screenHeight * 2 / 3 - resources.getDimension(R.dimen.albedor_dimen_44dp)
        } else {
            val x = MMKV.defaultMMKV().getInt(defaultX, 0)
            if (x == 0) {
                translationX = notchWidth.toFloat()
            } else {
                translationX = screenWidth - resources.getDimension(R.dimen.albedor_dimen_44dp)
            }
            val y = MMKV.defaultMMKV().getFloat(defaultY, 0f)
            // The saved Y is a fraction, so 0.5 on a 2400px tall screen gives translationY 1200.
            translationY = screenHeight * y
        }
        // Starts the idle timer, so a freshly placed entry tucks away after three seconds.
        hide()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cutout lookup needs window insets, so it runs on attach. It pushes the view right of
        // the notch if the view would overlap it.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val boundingRects = rootWindowInsets.displayCutout?.boundingRects
                boundingRects?.apply {
                    if (size != 0) {
                        notchWidth = boundingRects[0].width()
                        if (translationX <= notchWidth) {
                            translationX = notchWidth.toFloat()
                        }
                        mdebug("notchWidth $notchWidth")
                    }
                }
            }
        }
    }

    private var lastClickTime: Long = 0
    /**
     * Every call becomes the new last click, so a burst of rapid clicks stays rejected until a 600
     * ms gap occurs.
     */
    private fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val flag = (currentTime - lastClickTime) < clickDelayTime
        lastClickTime = currentTime
        return flag
    }

    private var moveX = 0f
    private var moveY = 0f
    private var originX = 0f
    private var originY = 0f
    /**
     * moveX and moveY hold the touch point inside the view, and originX and originY hold the raw
     * screen point at ACTION_DOWN. The raw pair measures drag distance, and the local pair drives
     * the translation change.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A touch on a tucked view first restores its rotation, alpha and a flush edge position
        // before the gesture is handled.
        if (isHidden) {
            resetViewLocal()
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
                moveX = event.x
                moveY = event.y
                originX = event.rawX
                originY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // The threshold is measured on the sum of the absolute axis offsets, so a drag in
                // any direction counts as movement.
                if (abs(event.rawX - originX) + abs(event.rawY - originY) >= 5f) {
                    if (isOpen()) {
                        resetButtonsLocal()
                    }
                }
                // event.x is relative to the view, so the offset from the down point is added to
                // the current position. The result is then clamped: notchWidth on the left, 0 at
                // the top, and screen size minus 44dp on the right and bottom.
                translationX = x + (event.x - moveX)
                translationY = y + (event.y - moveY)
                if (translationX < notchWidth + 0) {
                    translationX = notchWidth + 0f
                }
                if (translationY < 0) {
                    translationY = 0f
                }
                if (translationX > screenWidth - resources.getDimension(R.dimen.albedor_dimen_44dp)) {
                    translationX = screenWidth - resources.getDimension(R.dimen.albedor_dimen_44dp)
                }
                if (translationY > screenHeight - resources.getDimension(R.dimen.albedor_dimen_44dp)) {
                    translationY = screenHeight - resources.getDimension(R.dimen.albedor_dimen_44dp)
                }
            }
            MotionEvent.ACTION_UP -> {
                isTouch = false
                isHidden = false
                // Snaps to the nearer half. On the left, the left edge lands at notchWidth; on the
                // right, the right edge meets screenWidth. Each animation ends by restarting the
                // idle timer.
                if (0 <= x && x <= screenWidth / 2f) {
                    FloatingEntryAnimation.moveByX(this, -x + notchWidth) {
                        hide()
                    }
                    MMKV.defaultMMKV().encode(defaultX, 0)
                } else if (screenWidth / 2f <= x && x <= screenWidth) {
                    FloatingEntryAnimation.moveByX(this, screenWidth - x - width) {
                        hide()
                    }
                    MMKV.defaultMMKV().encode(defaultX, 1)
                }
                // For example, translationY 600 on a 2400px screen saves 0.25.
                MMKV.defaultMMKV().encode(defaultY, translationY / screenHeight)
                // Returning true after a movement of 5px or more consumes the up event, so a drag
                // does not also fire onClick. A shorter movement falls through as a click.
                return abs(event.rawX - originX) + abs(event.rawY - originY) >= 5f
            }
            else -> {
                // Other actions return false and are left to the view's own touch handling.
                return false
            }
        }
        return false
    }

    fun registerOpenCallback(callback: () -> Unit) {
        openCallback = callback
    }

    fun addButton(floatingActionButton: ConstraintLayout) {
        floatingActionButtons.add(floatingActionButton)
    }

    fun setBackgroundView(bg: AppCompatImageView) {
        backgroundView = bg
    }

    /**
     * The menu counts as open when any attached button is visible; with no buttons it is closed.
     */
    private fun isOpen(): Boolean {
        var open = false
        for (floatingActionButton in floatingActionButtons) {
            if (floatingActionButton.visibility == View.VISIBLE) {
                open = true
                break
            }
        }
        return open
    }

    /**
     * Stacks every button and the background at the given point, which is the starting spot
     * slideButtons fans them out from.
     */
    private fun layoutButtons(originX: Float, originY: Float) {
        for (floatingActionButton in floatingActionButtons) {
            floatingActionButton.translationX = originX
            floatingActionButton.translationY = originY
        }
        backgroundView?.apply {
            translationX = originX
            translationY = originY
        }
    }

    /**
     * When not hidden, this notifies the registered callback and toggles the menu. When hidden, it
     * undoes the tuck by rotating back, restoring alpha and sliding half a width inward, then
     * restarts the idle timer once the slide ends.
     */
    override fun onClick(v: View?) {
        if (isFastClick()) return

        GAAnalytics.INSTANCE.logFAB("FAB_click")
        if (!isHidden) {
            openCallback?.invoke()
            slideButtons()
        } else {
            FloatingEntryAnimation.rotation(this, 0f)
            FloatingEntryAnimation.alpha(this, 1f)
            if (x < screenWidth / 2) FloatingEntryAnimation.moveByX(this, width / 2f) {
                isHidden = false
                hide()
            } else FloatingEntryAnimation.moveByX(this, -width / 2f) {
                isHidden = false
                hide()
            }
        }
    }

    private var job: Job? = null

    // Restarts the timer that tucks the entry half off screen after a period of inactivity.
    private fun hide() {
        // Each call makes a new Main-thread scope. The shared job field lets each call cancel the
        // previous pending delay, so only the latest timer runs to completion.
        CoroutineScope(Dispatchers.Main).launch {
            job?.cancel()
            job = launch {
                createJob()
            }
            job?.join()
        }
    }

    /**
     * After three seconds, an open menu is collapsed and the timer restarted instead of tucking.
     * Otherwise the view slides half its width off its edge, turns 90 degrees toward that edge and
     * fades to half alpha. isHidden becomes true only after the slide ends.
     */
    internal suspend fun createJob() {
        delay(3 * 1000L)
        if (!isHidden && !isTouch) {
            if (isOpen()) {
                resetButtonsLocal()
                hide()
                return
            }
            if (x < screenWidth / 2) {
                FloatingEntryAnimation.moveByX(this, -width / 2f) {
                    isHidden = true
                }
                FloatingEntryAnimation.rotation(this, 90f)
            } else {
                FloatingEntryAnimation.moveByX(this, width / 2f) {
                    isHidden = true
                }
                FloatingEntryAnimation.rotation(this, -90f)
            }
            FloatingEntryAnimation.alpha(this, 0.5f)
        }
    }

    /**
     * Collapses at once without animation: every button returns to the entry's position and
     * becomes GONE, along with the background.
     */
    private fun resetButtonsLocal() {
        run {
            layoutButtons(x, y)
            for (index in buttons.indices) {
                buttons[index].visibility = GONE
            }
            backgroundView?.visibility = GONE

        }
    }

    private fun resetViewLocal() {
        rotation = 0f
        alpha = 1f
        isHidden = false
        // Snaps flush to the nearer edge: the left edge at notchWidth, or the right edge at
        // screenWidth.
        translationX =
            if (x < screenWidth / 2) notchWidth + 0f else screenWidth + 0f - width
    }

    /**
     * Toggles the menu. The background scales between 50dp and 260dp times (count + 1) / 6; with 2
     * buttons it spans 260 * 3 / 6 = 130dp. On the left half the buttons slide right, on the right
     * half they slide left, and the boolean passed to scaleX differs by side.
     */
    private fun slideButtons() {
        if (buttonSize == 0) {
            return
        }
        // Button i travels (i + 1) * 0.9 widths; for a 132px entry that is 118.8px, 237.6px, and
        // so on.
        val dis = width * 0.9
        // Collapsing reverses the opening slide and hides each button when its animation ends,
        // then restarts the idle timer.
        if (isOpen()) {
            if (x < screenWidth / 2) {
                backgroundView?.apply {
                    FloatingEntryAnimation.scaleX(
                        this,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_260dp).toInt() * (buttonSize + 1) / 6,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_50dp).toInt(), false
                    ) {
                        visibility = GONE
                    }
                }
                for (index in buttons.indices) {
                    FloatingEntryAnimation.moveByX(buttons[index], -(dis * (index + 1)).toFloat()) {
                        buttons[index].visibility = GONE
                    }
                }
            } else {
                backgroundView?.apply {
                    FloatingEntryAnimation.scaleX(
                        this,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_260dp).toInt() * (buttonSize + 1) / 6,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_50dp).toInt(), true
                    ) {
                        visibility = GONE

                    }
                }
                for (index in buttons.indices) {
                    FloatingEntryAnimation.moveByX(buttons[index], (dis * (index + 1)).toFloat()) {
                        buttons[index].visibility = GONE
                    }
                }
            }
            hide()
        } else {
            if (x < screenWidth / 2) {
                // Opening stacks the buttons on the entry first and makes them visible before they
                // animate outward.
                layoutButtons(x, y)

                backgroundView?.apply {
                    visibility = VISIBLE
                    FloatingEntryAnimation.scaleX(
                        this,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_50dp).toInt(),
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_260dp).toInt() * (buttonSize + 1) / 6,
                        false,
                        null
                    )
                }

                for (index in buttons.indices) {
                    buttons[index].visibility = VISIBLE
                    FloatingEntryAnimation.moveByX(buttons[index], (dis * (index + 1)).toFloat(), null)
                }
            } else {
                layoutButtons(x, y)

                backgroundView?.apply {
                    visibility = VISIBLE
                    FloatingEntryAnimation.scaleX(
                        this,
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_50dp).toInt(),
                        this@FloatingEntryView.resources.getDimension(R.dimen.albedor_dimen_260dp).toInt() * (buttonSize + 1) / 6,
                        true,
                        null
                    )
                }

                for (index in buttons.indices) {
                    buttons[index].visibility = VISIBLE
                    FloatingEntryAnimation.moveByX(buttons[index], -(dis * (index + 1)).toFloat(), null)
                }
            }
        }
    }
}
