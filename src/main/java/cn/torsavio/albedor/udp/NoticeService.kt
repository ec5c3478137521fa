/*
 * Fetches support notices and surveys for the current player and mirrors them into
 * CacheDataManager. fetchNews decides which requests run, and the refresh helpers update the
 * cache. A response's "result" object changes the cache only when it carries a player_id. A
 * matching id stores the new data, and any other id clears it. Each promise resolves to the cached
 * value after this update.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.SurveyList
import cn.torsavio.albedor.entities.get
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.manager.CacheDataManager
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.utils.PromiseInterface

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal class NoticeService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    fun fetchNews() {
        // Each guard here returns without sending a request and without touching the cache.
        val player = Globals.currentPlayer ?: return
        if (player.tokenData.playerToken.isExpired) return
        val remoteConfig = Globals.remoteGameConfig ?: return

        // Both fetches can be issued together, and their promises are discarded.
        if (remoteConfig.supportAllowed) fetchCustomerNews()
        if (remoteConfig.isSurveyAllowed) fetchSurveys()
    }

    fun fetchCustomerNews(): PromiseInterface<Int> {
        return requestApi(
            path = "/notice/customer-support",
            method = HttpMethod.GET
        ).then {
            refreshTips(it)
        }
    }

    fun fetchSurveys(): PromiseInterface<SurveyList?> {
        return requestApi(
            path = "/notice/surveys",
            method = HttpMethod.GET
        ).then {
            refreshSurveys(it)
        }
    }

    private fun refreshTips(response: JsonElement): Int {
        val contentElement = response.jsonObject["result"]
        if (contentElement != null) {
            val playerId = contentElement.get<String>("player_id")
            // Responses without a player id leave the cached count untouched
            if (playerId != null) {
                if (playerId == Globals.currentPlayerId) {
                    // A missing unread count is stored as 0.
                    CacheDataManager.tipsNumber = contentElement.get<Int>("unread_message_count") ?: 0
                } else {
                    // A response for a different player resets the count instead of leaving
                    // another player's figure visible.
                    CacheDataManager.tipsNumber = 0
                }
            }
        }
        // This returns the cached value even when nothing was updated. For example, a response
        // without "result" yields the previous count.
        return CacheDataManager.tipsNumber
    }

    private fun refreshSurveys(response: JsonElement): SurveyList? {
        val contentElement = response.jsonObject["result"]
        if (contentElement != null) {
            val playerId = contentElement.get<String>("player_id")
            // Responses without a player id leave the cached list untouched
            if (playerId != null) {
                if (playerId == Globals.currentPlayerId) {
                    // The list is built from the whole response, not from the "result" element
                    // checked above.
                    CacheDataManager.surveyList = SurveyList(response)
                } else {
                    CacheDataManager.surveyList = null
                }
            }
        }
        return CacheDataManager.surveyList
    }
}
