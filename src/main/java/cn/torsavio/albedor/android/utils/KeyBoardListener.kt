/*
 * Keeps the first child of android.R.id.content sized to the visible window area. init must run
 * after the content view has a child. It registers a global-layout listener; on each pass where
 * the visible height changed, the listener sets the child's height and requests layout.
 */
package cn.torsavio.albedor.android.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Resizes the activity's content view so the soft keyboard does not cover it.
 */
class KeyBoardListener {

    private var mChildOfContent: View? = null
    private var usableHeightPrevious = 0
    private var frameLayoutParams: FrameLayout.LayoutParams? = null

    fun init(activity: Activity) {
        val content =
            (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        mChildOfContent = content
        mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener {possiblyResizeChildOfContent()}
        frameLayoutParams = mChildOfContent?.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // After the update, usableHeightPrevious matches the new height, so the layout pass
        // started by requestLayout does not resize again.
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = mChildOfContent?.rootView?.height ?: 0
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // Example: a root of 2000 with 1200 visible gives a difference of 800 > 500, so the
            // height becomes 1200. With 1950 visible the difference is 50, so the height returns
            // to 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                frameLayoutParams?.height = usableHeightSansKeyboard - heightDifference
            } else {
                // keyboard probably just became hidden
                frameLayoutParams?.height = usableHeightSansKeyboard
            }
            mChildOfContent?.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight():Int{
        val r = Rect()
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        return (r.bottom - r.top)
    }
}
