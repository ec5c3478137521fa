// Stands in for the SDK's game server (not rebuilt) on its other paths: the web pages the SDK opens
// in its WebView, the production event upload, and the two third-party friends calls (Graph API
// /v7.0/me/friends, VK /method/friends.get), answered from the players' Facebook / VK links.
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Page path to title. Production web hosts keep the page in the fragment (/#/list?...), so "/" is one too. */
private val PAGES = mapOf(
    "/embedded/customer-support" to "Customer support",
    "/embedded/feedback" to "Feedback",
    "/embedded/user-center" to "User centre",
    "/embedded/forgot-password" to "Forgot password",
    "/embedded/survey" to "Survey",
    "/web/index.html" to "Repayment",
    "/page/redirect/index" to "Web payment",
    "/remove-account/" to "Remove account",
    "/terms/user-licence" to "User agreement",
    "/terms/privacy" to "Privacy policy",
    "/terms/deregister" to "Deregistration agreement",
    "/terms/subscription" to "Subscription agreement",
    "/terms/licence-control" to "Licence control",
    "/" to "AlbeDor web page",
)

internal fun GameServer.webRoutes() = listOf(
    Route("GET", PAGES.keys.joinToString("|") { Regex.escape(it) }) { c, m -> Reply.html(page(PAGES.getValue(m.value), c)) },
    Route("POST", "/post.php") { c, _ -> mdataBodies.add(c.body); Reply.ok(true) },
    Route("GET", "/v7.0/me/friends") { c, _ ->
        val me = links.values.firstOrNull { it.platform == "facebook" && it.key == c.param("access_token") }
        if (me == null) Reply.json(buildJsonObject {
            putJsonObject("error") { put("message", "Invalid OAuth access token."); put("type", "OAuthException"); put("code", 190) }
        }, 400)
        else Reply.json(buildJsonObject {
            put("data", JsonArray(friendsOf(me).map { buildJsonObject { put("id", it.uuid); put("name", it.nickname) } }))
        })
    },
    Route("GET", "/method/friends.get") { c, _ ->
        val me = links.values.firstOrNull { it.platform == "vk" && it.key == c.param("access_token") }
        if (me == null) Reply.json(buildJsonObject {
            putJsonObject("error") { put("error_code", 5); put("error_msg", "User authorization failed: invalid access_token") }
        })
        else Reply.json(buildJsonObject {
            putJsonObject("response") {
                val friends = friendsOf(me)
                put("count", friends.size)
                putJsonArray("items") {
                    friends.forEach {
                        add(buildJsonObject {
                            put("id", it.uuid.toLong())
                            put("first_name", it.nickname.substringBefore(' '))
                            put("last_name", it.nickname.substringAfter(' ', ""))
                        })
                    }
                }
            }
        })
    },
)

/** The other players' links of the same platform. */
private fun GameServer.friendsOf(me: Link) = links.values.filter { it.platform == me.platform && it.playerId != me.playerId }

private fun page(title: String, c: Call): String {
    val rows = c.query.entries.joinToString("") { "<tr><th>${esc(it.key)}</th><td>${esc(it.value)}</td></tr>" }
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head>" +
        "<body><h1>${esc(title)}</h1><p>${esc(c.path)}</p><table>$rows</table></body></html>"
}

private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
