/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the registration
 * token of this app instance (made once per process: "fcm-token-<random>"), the topics it is
 * subscribed to, and the service base class that receives tokens and messages. Test code delivers
 * a push by calling onMessageReceived(RemoteMessage(data)) on the app's service.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val tokenValue = "fcm-token-" + UUID.randomUUID().toString().replace("-", "")

    /** Topics this app instance is subscribed to. */
    val topics: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    val token: Task<String> get() = Tasks.forResult(tokenValue)

    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        topics.remove(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
