/*
 * A draggable floating bar for screen recording. It starts and stops a cast through
 * ScreenCastUtil, opens the video history screen, and shows the elapsed recording time. After XML
 * inflation, onFinishInflate looks up the child views and registers a local receiver for
 * "com.albedor.screencast". Every broadcast with that action switches the bar between its
 * recording and idle layouts through changeStatus, which also starts or cancels a main-thread
 * ticker job. onInterceptTouchEvent and onTouch share the down-point fields, so a drag that begins
 * on a child button moves the whole bar, kept inside the screen and clear of a landscape display
 * cutout.
 */
package cn.torsavio.albedor.android.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.torsavio.albedor.android.activity.AlbeDorVideoHistoryActivity
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.DisplayUtil
import cn.torsavio.albedor.android.utils.LanguageUtil
import cn.torsavio.albedor.android.utils.ScreenCastUtil
import cn.torsavio.albedor.android.utils.TimeUtil
import cn.torsavio.albedor.logging.mdebug

import com.torsavio.sdk.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoFloatingView : LinearLayout, View.OnTouchListener {
    private var videoStartButton: AppCompatImageButton? = null
    private var videoStopButton: AppCompatImageButton? = null
    private var videoMyButton: AppCompatImageButton? = null
    private var videoDurationText: TextView? = null
    private var videoMyButtonParent: ConstraintLayout? = null
    private var videoDurationParent: LinearLayout? = null
    private var videoDurationRed: ImageView? = null
    private var redIcon: TextView? = null
    /**
     * Set only in the constructor, and used as the right and bottom limits when dragging or
     * repositioning.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Stays 0 unless onAttachedToWindow finds a cutout in landscape; onTouch uses it as the left
     * drag limit.
     */
    private var notchWidth = 0
    /**
     * Touch position inside the view at ACTION_DOWN; onTouch subtracts it from later positions to
     * get the drag delta.
     */
    private var moveX = 0f
    private var moveY = 0f
    /**
     * Raw screen position at ACTION_DOWN; the total travel from here is compared with the 5px drag
     * threshold.
     */
    private var originX = 0f
    private var originY = 0f
    private var isTouch = false
    private var localReceiver: BroadcastReceiver? = null
    private var mLocalBroadcastManager: LocalBroadcastManager? = null
    /**
     * The duration ticker; each start status assigns a new job here.
     */
    private var job: Job? = null

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context, attrs, 0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context, attrs, defStyleAttr
    ) {
        screenWidth = DisplayUtil.getScreenWidth(context)
        screenHeight = DisplayUtil.getScreenHeight(context)
        mdebug("screenWidth " + screenWidth + " screenHeight " + screenHeight)
        // Starts near the top-right corner: with a 1080px screen and 120dp resolving to 360px,
        // translationX is 720.
        translationX = screenWidth - resources.getDimension(R.dimen.albedor_dimen_120dp)
        translationY = resources.getDimension(R.dimen.albedor_dimen_24dp)
        setOnTouchListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findView()
        regiestBroadcast()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The receiver exists only once onFinishInflate has run, so a view built without XML
        // inflation skips this.
        if (mLocalBroadcastManager != null && localReceiver != null) {
            mLocalBroadcastManager!!.unregisterReceiver(localReceiver!!)
        }
        job?.cancel()
    }

    private fun regiestBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context)
        localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                mdebug("onReceive " + intent?.getStringExtra("status"))
                // Any other value, including a missing extra or a null intent, is treated as
                // stopped.
                if ("start" == intent?.getStringExtra("status")) {
                    changeStatus(1)
                } else {
                    changeStatus(0)
                }
            }
        }
        val filter = IntentFilter("com.albedor.screencast")
        if (localReceiver != null && mLocalBroadcastManager != null) {
            mLocalBroadcastManager!!.registerReceiver(localReceiver!!, filter)
        }
    }

    private fun findView() {
        videoStartButton = findViewById(R.id.albedor_videofloating_start)
        if (videoStartButton != null) {
            videoStartButton!!.visibility = VISIBLE
        }
        // Only asks for casting to start; the layout switches to recording when the "start"
        // broadcast arrives.
        videoStartButton?.setOnClickListener {
            videoDurationText?.text = "00:00"
            var activity = ActivityUtil.getCurrentActivity();
                if (activity != null) {
                    ScreenCastUtil.start(activity)
                }
        }

        videoMyButton = findViewById(R.id.albedor_videofloating_my)
        videoMyButton?.setOnClickListener {
            ActivityUtil.getCurrentActivity()?.startActivity(
                Intent(
                    ActivityUtil.getCurrentActivity(), AlbeDorVideoHistoryActivity::class.java
                )
            )
            // The red dot stays hidden until changeStatus(0) shows it again after a recording
            // ends.
            redIcon?.visibility = GONE
        }

        videoMyButtonParent = findViewById(R.id.albedor_videofloating_my_parent)
        if (videoMyButtonParent != null) {
            videoMyButtonParent!!.visibility = VISIBLE
        }

        redIcon = findViewById(R.id.albedor_videofloating_my_red)
        redIcon?.visibility = GONE
        videoStopButton = findViewById(R.id.albedor_videofloating_stop)
        if (videoStopButton != null) {
            videoStopButton!!.visibility = View.GONE
        }
        videoStopButton?.setOnClickListener {
            var activity = ActivityUtil.getCurrentActivity()
            if (activity != null) {
                // Blocks repeat taps and shows a processing message in the duration slot until the
                // stop broadcast returns the bar to idle.
                videoStopButton?.isClickable = false
                videoDurationParent?.visibility = VISIBLE
                videoDurationRed?.visibility = View.GONE


                val languageContext = LanguageUtil.attachBaseContext(activity.baseContext)
                // The text is read from the context that LanguageUtil.attachBaseContext returns,
                // not from this view's context.
                videoDurationText?.text = languageContext.getText(R.string.albedor_vedio_processing)
                    ScreenCastUtil.stop(activity)
            }
        }
        // These are assigned after the listeners above refer to them, which works because the
        // listeners read the fields only when clicked.
        videoDurationText = findViewById(R.id.albedor_videofloating_duration)
        videoDurationParent = findViewById(R.id.albedor_videofloating_duration_parent)
        if (videoDurationParent != null) {
            videoDurationParent!!.visibility = View.GONE
        }
        videoDurationRed = findViewById(R.id.albedor_videofloating_duration_red)
    }

    private fun changeStatus(status: Int) {
        if (status == 1) {
            if (videoStartButton != null) {
                videoStartButton!!.visibility = View.GONE
            }
            if (videoMyButtonParent != null) {
                videoMyButtonParent!!.visibility = View.GONE
            }
            if (videoStopButton != null) {
                videoStopButton!!.visibility = VISIBLE
            }
            videoStopButton?.isClickable = true
            videoDurationParent?.visibility = VISIBLE
            videoDurationRed?.visibility = VISIBLE

            // Shows the elapsed recording time, updated once per second
            job = CoroutineScope(Dispatchers.Main).launch {
                for (i in 0 until Int.MAX_VALUE) {
                    // i counts seconds, so TimeUtil.toMinute gets milliseconds; at i=75 it
                    // receives 75000.
                    videoDurationText?.text = TimeUtil.toMinute(i * 1000L)
                    delay(1000L)
                }
            }
            // launch already starts the coroutine by default, so this call has no further effect.
            job?.start()
        } else {
            if (videoStartButton != null) {
                videoStartButton!!.visibility = VISIBLE
            }
            videoStartButton?.isClickable = true
            if (videoMyButtonParent != null) {
                videoMyButtonParent!!.visibility = VISIBLE
            }
            redIcon?.visibility = VISIBLE
            if (videoStopButton != null) {
                videoStopButton!!.visibility = View.GONE
            }
            if (videoDurationParent != null) {
                videoDurationParent!!.visibility = View.GONE
            }
            // The duration text keeps its last value until the next start tap resets it to
            // "00:00".
            job?.cancel()


            // In the idle layout the bar is pulled back so that its right edge, taken as 82dp,
            // fits on screen. For example, with screenWidth 1080, 82dp as 246px and translationX
            // 900, the edge 1146 overflows, so translationX becomes 834.
            var width = resources.getDimension(R.dimen.albedor_dimen_82dp);
            mdebug(
                "?! " + translationX + " " + width + " " + screenWidth + " "
            )
            if (translationX + width > screenWidth) {
                translationX = screenWidth - width
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // rootWindowInsets is available once attached. On API 28+ in landscape, the first cutout
        // rect's width becomes the left margin, and the bar moves right if it overlaps.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                var list = rootWindowInsets.displayCutout?.boundingRects;
                if (list != null && list.size != 0) {
                    notchWidth = list[0].width();
                    if (translationX <= notchWidth) {
                        translationX = notchWidth.toFloat()
                    }
                    mdebug("notchWidth " + notchWidth)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        var isInterceptEvent = false;
        // Down events go on to the children so buttons still get clicks. When travel from the down
        // point reaches 5px, the sequence is taken over and onTouch receives the remaining moves,
        // using the moveX and moveY recorded here.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
                moveX = event.x
                moveY = event.y

                originX = event.rawX
                originY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // The threshold is the sum of the absolute x and y deltas, so a move in any
                // direction counts toward it.
                if (Math.abs(event.rawX - originX) + Math.abs(event.rawY - originY) >= 5) {
                    isInterceptEvent = true
                }
            }

            else -> {

            }

        }
        if (isInterceptEvent) {
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        var isClickEvent = false;
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
                moveX = event.x
                moveY = event.y

                originX = event.rawX
                originY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // View.x is left plus translationX, so this adds the finger's offset from its down
                // point inside the view. With x=500, moveX=40 and event.x=55, translationX becomes
                // 515.
                translationX = x + (event.x - moveX)
                translationY = y + (event.y - moveY)

                if (translationX < notchWidth + 0) {
                    translationX = (notchWidth + 0).toFloat()
                }

                if (translationY < 0) {
                    translationY = 0f
                }

                // Uses the measured width and height so that the whole bar stays on screen.
                if (translationX > screenWidth - width) {
                    translationX = (screenWidth - width).toFloat()
                }

                if (translationY > screenHeight - height) {
                    translationY = (screenHeight - height).toFloat()
                }

            }

            MotionEvent.ACTION_UP -> {
                isTouch = false
                // A release after a drag of 5px or more is consumed; a shorter release falls
                // through and returns false.
                if (Math.abs(event.rawX - originX) + Math.abs(event.rawY - originY) >= 5) {
                    return true
                }
            }

            else -> {

            }

        }

        // Not consuming the event lets a plain tap's events reach the normal click handling.
        return false
    }

}
