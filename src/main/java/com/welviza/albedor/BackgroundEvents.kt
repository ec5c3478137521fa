/*
 * Bundles one EventHub per background event type, so each kind of event has its own typed channel:
 * player switch or connect, share, token refresh, playback start and finish, FCM token, and deep
 * link.
 */
package com.welviza.albedor

import com.welviza.albedor.events.DeepLinkEvent
import com.welviza.albedor.events.EventHub
import com.welviza.albedor.events.FCMTokenReceivedEvent
import com.welviza.albedor.events.PlaybackFinishedEvent
import com.welviza.albedor.events.PlaybackStartedEvent
import com.welviza.albedor.events.PlayerConnectedEvent
import com.welviza.albedor.events.PlayerSwitchedEvent
import com.welviza.albedor.events.ShareFinishedEvent
import com.welviza.albedor.events.TokenRefreshEvent

class BackgroundEvents {
    /**
     * Each hub is created with the instance and is typed to one event class, so a hub accepts only
     * its own event type.
     */
    val playerSwitched = EventHub<PlayerSwitchedEvent>()
    val playerConnected = EventHub<PlayerConnectedEvent>()
    val shareFinished = EventHub<ShareFinishedEvent>()
    val tokenRefresh = EventHub<TokenRefreshEvent>()
    val playbackStarted = EventHub<PlaybackStartedEvent>()
    val playbackFinished = EventHub<PlaybackFinishedEvent>()
    val fcmTokenReceived = EventHub<FCMTokenReceivedEvent>()
    val deeplink = EventHub<DeepLinkEvent>()
}
