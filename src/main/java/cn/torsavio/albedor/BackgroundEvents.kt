/*
 * Groups the background event channels, one EventHub for each event kind. Each hub is typed by its
 * event class, so a hub carries only its own kind. Each BackgroundEvents instance creates its own
 * hubs, so separate instances do not share them.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.events.DeepLinkEvent
import cn.torsavio.albedor.events.EventHub
import cn.torsavio.albedor.events.PlaybackFinishedEvent
import cn.torsavio.albedor.events.PlaybackStartedEvent
import cn.torsavio.albedor.events.PlayerConnectedEvent
import cn.torsavio.albedor.events.PlayerSwitchedEvent
import cn.torsavio.albedor.events.ShareFinishedEvent
import cn.torsavio.albedor.events.TokenRefreshEvent

class BackgroundEvents {
        val playerSwitched: EventHub<PlayerSwitchedEvent> = EventHub()
        val playerConnected: EventHub<PlayerConnectedEvent> = EventHub()
        val shareFinished: EventHub<ShareFinishedEvent> = EventHub()
        val tokenRefresh: EventHub<TokenRefreshEvent> = EventHub()
        val playbackStarted: EventHub<PlaybackStartedEvent> = EventHub()
        val playbackFinished: EventHub<PlaybackFinishedEvent> = EventHub()
        val deeplink: EventHub<DeepLinkEvent> = EventHub()
}
