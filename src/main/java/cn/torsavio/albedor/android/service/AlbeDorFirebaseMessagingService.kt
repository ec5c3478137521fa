/*
 * Receives Firebase Cloud Messaging callbacks and forwards them: a refreshed token goes to
 * AlbeDorBridge.subscribe and to Adjust as the push token, and each incoming message's data map
 * goes to AlbeDorBridge.handleNotification.
 */
package cn.torsavio.albedor.android.service

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class AlbeDorFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        println("AlbeDorFirebaseMessagingService -> onNewToken -> $token")
        AlbeDorBridge.subscribe(token);
        Adjust.setPushToken(token, this)
    }
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        AlbeDorBridge.handleNotification(message.data)
    }
}
