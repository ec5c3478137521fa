/*
 * Fetches this game's remote configuration and its third-party tokens through the inherited
 * requestApi, wrapping each JSON response in an entity. The token fetch also writes the raw
 * response to the persistent store before wrapping it.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.entities.ThirdPartyTokens
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.utils.PromiseInterface

internal class GameService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    /**
     * Computed on every access, so each request path uses the game code current at call time
     * rather than one captured at construction.
     */
    private val gameCode: String
        get() = Globals.clientInfo.gameCode

    fun fetchRemoteGameConfig(): PromiseInterface<RemoteGameConfig> = requestApi(
        path = "/game/${gameCode}/configurations",
        method = HttpMethod.GET
    ).then { RemoteGameConfig(it) }

    fun fetchThirdPartyTokens(): PromiseInterface<ThirdPartyTokens> = requestApi(
        path = "/game/${gameCode}/third-party-tokens",
        method = HttpMethod.GET
    ).then {
        // Keep the raw response so the tokens survive a restart
        Globals.persistent["third-party-tokens"] = it.toString()
        // Runs only after the persistent write, so the stored copy always matches the tokens this
        // promise returns.
        ThirdPartyTokens(it)
    }
}
