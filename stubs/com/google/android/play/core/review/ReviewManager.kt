/*
 * Stand-in for Play In-App Review (com.google.android.play:review): the review sheet is the Play
 * Store's. Asking for it gives a ReviewInfo; launching it counts the sheets shown and, as the real
 * flow does, never tells whether the user left a review.
 */
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo internal constructor()

interface ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo>
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void>
}

object ReviewManagerFactory {
    /** Review sheets launched so far. */
    @JvmStatic
    var launched = 0
        private set

    @JvmStatic
    fun create(context: Context): ReviewManager = object : ReviewManager {
        override fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
            synchronized(ReviewManagerFactory) { launched++ }
            return Tasks.forResult(null)
        }
    }
}
