/*
 * Fetches a player's friend list from the Facebook Graph API or the VK API using an access token
 * and turns the JSON reply into an array of Friend. Each public method sends a GET through the
 * inherited requestApi to an external host with an empty root path, then chains a parser onto the
 * promise. Both parsers walk to the friends array, wrap each entry in Friend, log any failure and
 * return what they have.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.entities.Friend
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.utils.PromiseInterface
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class ThirdPartyService internal constructor(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    fun facebookFriends(accessToken: String): PromiseInterface<Array<Friend>> {
        // The resolved JSON is turned back into text here, so the parser parses it again from
        // scratch.
        return requestApi("/v7.0/me/friends?fields=id,name&access_token=$accessToken", null, HttpMethod.GET, host="graph.facebook.com", rootPath="").then { json ->
            parserFacebookFriends(json.toString())
        }
    }

    fun vkFriends(accessToken: String): PromiseInterface<Array<Friend>> {
        return requestApi("/method/friends.get?v=5.52&access_token=$accessToken&fields=id,name", null, HttpMethod.GET, host="api.vk.com", rootPath="").then { json ->
            parserVKFriends(json.toString())
        }
    }
    private fun parserFacebookFriends(content: String): Array<Friend> {
        val res = mutableListOf<Friend>()
        // Expects {"data":[...]}, so two entries give a two-element array, and a missing data key
        // gives an empty one. Any Throwable, whether from bad JSON, a non-object root or a Friend
        // constructor, is caught and logged, and friends added before it are still returned.
        try {
            val element = Json.parseToJsonElement(content)
            val data = element.jsonObject["data"]?.jsonArray
            if (data != null) {
                for (e in data) {
                    res.add(Friend(e))
                }
            }
        }
        catch(t: Throwable) {
            merror("parserFacebookFriends error ${t.message}")
        }
        return res.toTypedArray()
    }

    private fun parserVKFriends(content: String): Array<Friend> {
        val res = mutableListOf<Friend>()
        try {
            val element = Json.parseToJsonElement(content)
            // VK nests the list under response.items; if either level is missing, the result is an
            // empty array, and failures are handled as in the Facebook parser.
            val data = element.jsonObject["response"]?.jsonObject
            if (data != null) {
                val items = data["items"]?.jsonArray
                if (items != null) {
                    for (e in items) {
                        res.add(Friend(e))
                    }
                }
            }
        }
        catch(t: Throwable) {
            merror("parserVKFriends error ${t.message}")
        }
        return res.toTypedArray()
    }
}
