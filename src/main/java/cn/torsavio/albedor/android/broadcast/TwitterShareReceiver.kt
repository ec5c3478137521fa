/*
 * Turns tweet composer broadcasts into Twitter share-finished events. An upload success reports
 * true, while an upload failure or a cancelled compose both report false. Events are sent through
 * AlbeDorBridge.backgroundEvents and are dropped silently when that or its shareFinished is null.
 */
package cn.torsavio.albedor.android.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.events.ShareFinishedEvent

class TwitterShareReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Null intents, intents without an action and any other actions are ignored.
        if (intent != null && intent.action != null) {
            when (intent.action) {
                "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" -> {
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, true))
                }
                "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" -> {
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, false))
                }
                "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL" -> {
                    AlbeDorBridge.backgroundEvents?.shareFinished?.notify(ShareFinishedEvent(SocialPlatform.TWITTER, false))
                }
            }
        }
    }
}
