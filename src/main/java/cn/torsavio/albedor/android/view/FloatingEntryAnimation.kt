/*
 * Static helpers that run 500 ms accelerate-decelerate animations on a view and block its input
 * while they run. moveByX, rotation and alpha use ViewCompat's property animator, while scaleX
 * drives the width in the layout params through a ValueAnimator and can shift translationX by the
 * opposite of each width change. Each helper turns clicking off when it starts and back on when it
 * ends; moveByX and scaleX also invoke an optional callback at the end.
 */
package cn.torsavio.albedor.android.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.ViewCompat

class FloatingEntryAnimation {

    companion object {
        /**
         * x is relative: it is added to the current translationX, so repeated calls add up. Only
         * isClickable is toggled here; isEnabled is left as it was.
         */
        fun moveByX(view: View, x: Float, onAnimationEnd : (() -> Unit)?) {
            ViewCompat.animate(view).translationXBy(x)
                .setDuration(500)
                .withEndAction {
                    view.isClickable = true
                    if (onAnimationEnd != null) {
                        onAnimationEnd()
                    }
                }
                .withStartAction {
                    view.isClickable = false
                }
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }

        fun rotation(view: View, x: Float) {
            // The rotation target is absolute, in degrees, so a second call with the same value
            // produces no turn.
            ViewCompat.animate(view).rotation(x)
                .setDuration(500)
                .withStartAction {
                    view.isEnabled = false
                    view.isClickable = false
                }
                .withEndAction {
                    view.isEnabled = true
                    view.isClickable = true
                }
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }

        /**
         * The alpha target is absolute, from 0 for transparent to 1 for opaque, and does not
         * depend on the current alpha.
         */
        fun alpha(view: View, x: Float) {
            ViewCompat.animate(view).alpha(x)
                .setDuration(500)
                .withStartAction {
                    view.isEnabled = false
                    view.isClickable = false
                }
                .withEndAction {
                    view.isEnabled = true
                    view.isClickable = true
                }
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }

        fun scaleX(
            view: View,
            fromX : Int,
            toX : Int,
            isMove : Boolean,
            onAnimationEnd : (() -> Unit)?) {
            val valueAnimator = ValueAnimator.ofInt(fromX, toX)
            // Keeps the last animated width so that each frame shifts translationX by only the
            // change since the previous frame; for example, going from 100 to 300, a frame at 160
            // shifts it by -60 and the next frame at 220 by another -60.
            var oldX = fromX
            valueAnimator.interpolator = AccelerateDecelerateInterpolator()
            valueAnimator.addUpdateListener {
                val layoutParams = view.layoutParams
                // Assigning layoutParams again is what makes the view lay out with the new width.
                layoutParams.width = it.animatedValue as Int
                view.layoutParams = layoutParams
                if (isMove) {
                    view.translationX =
                        view.translationX - (it.animatedValue as Int - oldX)
                    oldX = it.animatedValue as Int
                }
            }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.isEnabled = false
                    view.isClickable = false
                }

                // ValueAnimator also calls onAnimationEnd after a cancel, so the view is enabled
                // again and the callback runs in that case too.
                override fun onAnimationEnd(animation: Animator) {
                    view.isEnabled = true
                    view.isClickable = true
                    onAnimationEnd?.invoke()
                }

                // Left empty because onAnimationEnd, which follows a cancel, already restores the
                // view.
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            valueAnimator.duration = 500
            valueAnimator.start()
        }
    }
}
