package cn.torsavio.albedor.android

import android.content.Intent
import android.net.Uri
import cn.torsavio.albedor.android.converjava.Listener
import cn.torsavio.albedor.android.service.AlbeDorFirebaseMessagingService
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorLoginByFacebook
import cn.torsavio.albedor.entities.ConnectPlatform
import cn.torsavio.albedor.entities.TwitterVerifiedCredentials
import cn.torsavio.albedor.events.PlayerConnectedEvent
import org.robolectric.Shadows.shadowOf
import cn.torsavio.albedor.entities.DeepLinkType
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.events.BackgroundEvent
import cn.torsavio.albedor.events.DeepLinkEvent
import cn.torsavio.albedor.events.PlayerSwitchedEvent
import cn.torsavio.albedor.events.ShareFinishedEvent
import cn.torsavio.albedor.events.TokenRefreshEvent
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.storage.PersistentKey
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.RemoteMessage
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Push token, notifications, deep links, background events through the Java facade. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PushAndEventsTest {
    companion object {
        /** What the game's listeners received. */
        val received: MutableList<BackgroundEvent> = Collections.synchronizedList(mutableListOf())
        val game by lazy {
            // player tokens this short count as expiring, so the 10-second tick refreshes them
            SdkTestHost.server.playerTokenSeconds = 60
            SdkTestHost.startSdk().also {
                MarsAlbeDorJava.getBackgroundEvents().apply {
                    addPlayerSwitchedListener(keep())
                    addPlayerConnectedListener(keep())
                    addShareResultListener(keep())
                    addTokenRefreshListener(keep())
                    addDeepLinkListener(keep())
                }
                SdkTestHost.loginAsGuest()
            }
        }
        fun <T : BackgroundEvent> keep() = object : Listener<T> { override fun onCallback(t: T) { received += t } }
        val push by lazy { Robolectric.buildService(AlbeDorFirebaseMessagingService::class.java).create().get() }
        fun subscriptions(token: String) = SdkTestHost.server.events().count { it.path == "/event/firebase-subscribe" && it.fields["device_token"] == token }
        fun notifications() = TrackedEvents.named("sdk_received_notification").map { it.obj("params").obj("ops_receipt_properties").str("campaign") }
    }

    /**
     * Robolectric makes a new application (so a new SDK kit) for each test while the facade keeps the
     * first kit's events: the game's listeners are exercised in the first test.
     */
    @Test
    fun a_backgroundEventsAndDeepLinksReachTheJavaListeners() {
        val guest = game.let { MarsAlbeDor.currentPlayer!! }
        // A link the game opened, and the link of the campaign that brought the install (Adjust hands it over later)
        val link = Uri.parse("mygame://reward?id=7")
        MarsAlbeDor.handleDeepLink(link)
        assertTrue(link in Adjust.openedUrls)
        val deferred = Uri.parse("mygame://welcome")
        assertFalse(Adjust.config!!.deeplinkListener!!.launchReceivedDeeplink(deferred))
        MarsAlbeDor.handleDeepLink(null)
        assertEquals(listOf(link.toString() to DeepLinkType.NORMAL, deferred.toString() to DeepLinkType.DEFERRED),
            received.filterIsInstance<DeepLinkEvent>().map { it.deepLink.url to it.deepLink.type })
        // the game binds Facebook to the guest
        MarsAlbeDor.connect(game, ConnectPlatform.FACEBOOK)
        val bind = Robolectric.buildActivity(AlbeDorFragmentBindActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val login = shadowOf(bind).nextStartedActivityForResult
        val facebook = Robolectric.buildActivity(AlbeDorLoginByFacebook::class.java, login.intent).setup().get()
        assertTrue(SdkTestHost.idleUntil { facebook.isFinishing })
        shadowOf(bind).receiveResult(login.intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        assertTrue(SdkTestHost.idleUntil { received.any { it is PlayerConnectedEvent } })
        assertEquals(guest.playerId, received.filterIsInstance<PlayerConnectedEvent>().single().player.playerId)
        // the tick refreshed the guest's token
        assertTrue(SdkTestHost.idleUntil(12_000) { received.any { it is TokenRefreshEvent } })
        assertTrue(received.filterIsInstance<TokenRefreshEvent>().last().token.isNotEmpty())
        // tokens from now on outlive the tests: no refresh login logs its events alongside theirs
        SdkTestHost.server.playerTokenSeconds = 7200
        // another player logs in
        AlbeDorBridge.baseAlbeDor!!.loginForPlatform(Platform.TWITTER, TwitterVerifiedCredentials("tw-token", "tw-secret", "Tom"))
        assertTrue(SdkTestHost.idleUntil { received.any { it is PlayerSwitchedEvent } })
        val switched = received.filterIsInstance<PlayerSwitchedEvent>().single()
        assertEquals(guest.playerId, switched.oldPlayer.playerId)
        assertEquals("Tom", switched.newPlayer.name)
        // a tweet the game shared
        AlbeDorBridge.application!!.sendBroadcast(Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"))
        assertTrue(SdkTestHost.idleUntil { received.any { it is ShareFinishedEvent } })
        assertTrue(received.filterIsInstance<ShareFinishedEvent>().single().isSuccess)
    }

    @Test
    fun b_aNewPushTokenIsSubscribedOnce() {
        game
        push.onNewToken("fcm-token-2")
        assertTrue(SdkTestHost.idleUntil { subscriptions("fcm-token-2") == 1 })
        assertEquals("fcm-token-2", Adjust.pushToken)
        assertTrue(SdkTestHost.idleUntil { MarsAlbeDor.getSdkChannelInfo().fcmToken == "fcm-token-2" })
        // the server has it: the same token again is not sent
        push.onNewToken("fcm-token-2")
        SdkTestHost.idleUntil(500) { false }
        assertEquals(1, subscriptions("fcm-token-2"))
    }

    @Test
    fun c_aPushBeforeTheRoleIsLoggedAndLoggedAgainOnceTheRoleIsSet() {
        game
        push.onMessageReceived(RemoteMessage(mapOf("ops_receipt_properties" to """{"campaign":"spring"}""")))
        assertEquals(listOf("spring"), notifications())
        assertTrue(Globals.persistent[PersistentKey.REMOTE_NOTIFICATIONS].contains("spring"))
        MarsAlbeDor.setGameRole("r9", "Ranger", "s1", "One", GameRole.ServerType.UNSET, 1, 0, 0)
        assertEquals(listOf("spring", "spring"), notifications())
        assertTrue(Globals.persistent[PersistentKey.REMOTE_NOTIFICATIONS].isEmpty())
    }

    @Test
    fun d_openedNotificationsAreLoggedFromTheActivityAndFromTheirData() {
        val opened = Robolectric.buildActivity(StartExample.GameActivity::class.java,
            Intent().putExtra("ops_receipt_properties", """{"campaign":"opened"}""")).setup().get()
        MarsAlbeDor.handleMainActivityNotification(opened)
        MarsAlbeDor.handleFirebaseReceivedNotification(mapOf("ops_receipt_properties" to """{"campaign":"tapped"}"""))
        // data without the properties, or with properties that are not JSON, is not logged
        MarsAlbeDor.handleFirebaseReceivedNotification(mapOf("title" to "hello"))
        MarsAlbeDor.handleFirebaseReceivedNotification(mapOf("ops_receipt_properties" to "{campaign"))
        assertTrue(SdkTestHost.idleUntil { notifications().filter { it != "spring" }.sorted() == listOf("opened", "tapped") })
    }
}
