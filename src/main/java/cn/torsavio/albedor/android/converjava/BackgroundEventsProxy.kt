/*
 * Lets callers subscribe to the event sources of a BackgroundEvents instance through the Listener
 * interface rather than Kotlin lambdas. Each add method registers a block with then on one source
 * and hands the event object, unchanged, to the given Listener. The proxy keeps no state of its
 * own, so when and how often a Listener runs depends on the wrapped sources.
 */
package cn.torsavio.albedor.android.converjava

import cn.torsavio.albedor.BackgroundEvents
import cn.torsavio.albedor.events.DeepLinkEvent
import cn.torsavio.albedor.events.PlaybackFinishedEvent
import cn.torsavio.albedor.events.PlaybackStartedEvent
import cn.torsavio.albedor.events.PlayerConnectedEvent
import cn.torsavio.albedor.events.PlayerSwitchedEvent
import cn.torsavio.albedor.events.ShareFinishedEvent
import cn.torsavio.albedor.events.TokenRefreshEvent

class BackgroundEventsProxy(private val backgroundEvents: BackgroundEvents) {

    fun addPlayerSwitchedListener(callback: Listener<PlayerSwitchedEvent>) {
        backgroundEvents.playerSwitched.then {
            callback.onCallback(it)
        }
    }

    fun addPlayerConnectedListener(callback: Listener<PlayerConnectedEvent>) {
        backgroundEvents.playerConnected.then{
            callback.onCallback(it)
        }
    }

    /**
     * Bound to the shareFinished source, so the Listener receives ShareFinishedEvent values.
     */
    fun addShareResultListener(callback: Listener<ShareFinishedEvent>) {
        backgroundEvents.shareFinished.then {
            callback.onCallback(it)
        }
    }

    fun addPlaybackStartedListener(callback: Listener<PlaybackStartedEvent>) {
        backgroundEvents.playbackStarted.then {
            callback.onCallback(it)
        }
    }

    fun addPlaybackFinishedListener(callback: Listener<PlaybackFinishedEvent>) {
        backgroundEvents.playbackFinished.then {
            callback.onCallback(it)
        }
    }

    fun addTokenRefreshListener(callback: Listener<TokenRefreshEvent>) {
        backgroundEvents.tokenRefresh.then {
            callback.onCallback(it)
        }
    }

    /**
     * Subscribes to the deeplink source and passes the DeepLinkEvent through without inspecting
     * it.
     */
    fun addDeepLinkListener(callback: Listener<DeepLinkEvent>) {
        backgroundEvents.deeplink.then {
            callback.onCallback(it)
        }
    }
}
