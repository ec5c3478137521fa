/*
 * Requests per-game configuration and third-party tokens through the inherited requestApi, turning
 * each resolved JSON reply into an entity; the token reply is also saved as text in persistent
 * storage.
 */
package com.welviza.albedor.udp

import com.welviza.albedor.AlbeDorEngineInterface
import com.welviza.albedor.entities.RemoteGameConfig
import com.welviza.albedor.entities.ThirdPartyTokens
import com.welviza.albedor.globals.Globals
import com.welviza.albedor.http.HttpMethod
import com.welviza.albedor.manager.UdpBaseService
import com.welviza.albedor.utils.PromiseInterface

import kotlinx.serialization.json.JsonElement

class GameService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {

    /**
     * Read from Globals on each access, so every request path uses the game code current at call
     * time.
     */
    private val gameCode: String
        get() = Globals.clientInfo.gameCode

    fun fetchRemoteGameConfig(): PromiseInterface<RemoteGameConfig> =
        requestApi("/game/${gameCode}/configurations", method = HttpMethod.GET).then { response: JsonElement ->
            RemoteGameConfig(response)
        }

    fun fetchThirdPartyTokens(): PromiseInterface<ThirdPartyTokens> =
        requestApi("/game/${gameCode}/third-party-tokens", method = HttpMethod.GET).then { response: JsonElement ->
            // Keep a local copy of the tokens
            Globals.persistent.set("third-party-tokens", response.toString())
            // Built only after the raw JSON text has been stored.
            ThirdPartyTokens(response)
        }
}
