package cn.torsavio.albedor.android

import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.AgreementType
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.utils.PromiseInterface
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.torsavio.sdk.R
import java.io.File
import java.net.URL
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The web pages, their JS bridge and the news refresh, for a guest with a role. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private lateinit var game: StartExample.GameActivity
    private lateinit var player: Player

    @Before
    fun logInWithARole() {
        game = SdkTestHost.startSdk()
        // the SDK follows activities through callbacks on the first test's application only
        AlbeDorBridge.currentActivity = game
        player = SdkTestHost.loginAsGuest()
        MarsAlbeDor.setGameRole("r7", "Role Seven", "s2", "Second", GameRole.ServerType.UNSET, 12, 3, 500)
    }

    @Test
    fun customerServiceOpensTheSupportPageAndClosingItRefreshesTheUnreadCount() {
        MarsAlbeDor.showCustomerService(game)
        val page = openedPage()
        val url = loadedUrl(page.get())
        assertTrue(url, Regex("^https://localhost:\\d+/#/list\\?game_code=albedor_demo&platform=android&.*&sdk_version=7\\.17\\.25&language=en&.*" +
            "&player_id=${player.playerId}&player_token=${player.playerToken}&server_id=s2&role_name=Role\\+Seven$").matches(url))
        assertEquals("AlbeDor web page", servedTitle(url))
        // leaving the page runs the news task, which fetches the unread count
        SdkTestHost.server.unreadMessages[player.playerId] = 3
        page.pause().stop()
        assertTrue(SdkTestHost.idleUntil { MarsAlbeDor.getCustomerUnreadQuantity() == 3 })
    }

    @Test
    fun feedbackOpensTheSuggestionPageWithThePlayersToken() {
        MarsAlbeDor.showFeedback(game)
        val url = loadedUrl(openedPage().get())
        assertTrue(url, Regex("^https://localhost:\\d+/#/feedback\\?game_code=albedor_demo&.*&type=2&player_token=${player.playerToken}$").matches(url))
    }

    @Test
    fun surveyListComesFromTheNewsTaskAndTheSurveyPageCarriesRoleAndExtension() {
        SdkTestHost.server.surveys[player.playerId] = mapOf("q1" to true, "q2" to false)
        assertTrue(SdkTestHost.fetchNewsUntil { MarsAlbeDor.getSurveyList()?.list?.size == 2 })
        val surveys = MarsAlbeDor.getSurveyList()!!
        assertEquals(listOf("q1" to true, "q2" to false), surveys.list.map { it.id to it.participated })
        assertEquals(1, surveys.availableNumber)

        MarsAlbeDor.showSurvey(game, "{\"reward\":\"gems\"}")
        val url = loadedUrl(openedPage().get())
        assertTrue(url, Regex("^https://localhost:\\d+\\?game_code=albedor_demo&.*&gameCode=albedor_demo&player-token=${player.playerToken}" +
            "&role_id=r7&server_id=s2&userRoleId=r7&serverId=s2&userRoleLevel=12&os=android&client-info=.+&userRole=Role\\+Seven&ext=.+$").matches(url))
        val ext = Json.parseToJsonElement(URLDecoder.decode(url.substringAfter("&ext="), "UTF-8")).jsonObject
        assertEquals("{\"reward\":\"gems\"}", ext["game_ext"]!!.jsonObject["ext"]!!.jsonPrimitive.content)
    }

    @Test
    fun agreementOpensTheTermsPageUnderItsTitle() {
        MarsAlbeDor.showAgreement(AgreementType.USER_AGREEMENT)
        val page = openedPage().get()
        val url = loadedUrl(page)
        assertTrue(url, Regex("^https://localhost:\\d+/terms/user-licence\\?game_lang=en$").matches(url))
        assertEquals("User agreement", servedTitle(url))
        assertEquals(page.getString(R.string.albedor_terms_service), (page as AppCompatActivity).supportActionBar?.title)
    }

    @Test
    fun bridgeHandlersAnswerThePageWithThePlayerRoleClientAndTerms() {
        MarsAlbeDor.showCustomerService(game)
        val page = openedPage().get()
        assertEquals(player.playerToken, call(page, "getPlayerToken"))
        assertEquals(player.playerId, field(call(page, "getPlayerInfo"), "player_id"))
        assertEquals("r7", field(call(page, "getGameRole"), "role_id"))
        assertEquals("Role Seven", field(call(page, "getGameRole"), "name"))
        assertEquals("albedor_demo", field(call(page, "getClientInfo"), "game_code"))
        assertTrue(field(call(page, "getAgreement"), "user_licence_config").endsWith("/terms/user-licence?game_lang=en"))
        // a site the page went on to gets neither the token nor the player
        page.findViewById<BridgeWebView>(R.id.webView).loadUrl("https://elsewhere.example/")
        assertEquals(listOf("", ""), listOf(call(page, "getPlayerToken"), call(page, "getPlayerInfo")))
        call(page, "showRepayPage")
        assertTrue(Regex("^https://localhost:\\d+/web/index\\.html\\?merchant_shop_code=albedor_demo&user_id=${player.playerId}&platform=android$")
            .matches(loadedUrl(page)))
        call(page, "closeWebView")
        assertTrue(page.isFinishing)
    }

    @Test
    fun albumImageIsAnsweredAsADataUrlAndClosingResolvesThePage() {
        val image = File.createTempFile("shot", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        val closed = AlbeDorWebActivity.startSelf(game, "https://localhost/", extparameter = image.path)
        val page = openedPage().get()
        assertEquals("data:image/jpeg;base64," + Base64.encodeToString(image.readBytes(), Base64.NO_WRAP), call(page, "getAlbumImage"))
        call(page, "closeWebView")
        assertTrue(page.isFinishing)
        assertEquals(PromiseInterface.PromiseState.FULFILLED, closed.state)
    }

    private fun openedPage(): ActivityController<AlbeDorWebActivity> =
        Robolectric.buildActivity(AlbeDorWebActivity::class.java, shadowOf(game).nextStartedActivity).setup()

    private fun loadedUrl(page: AlbeDorWebActivity) = shadowOf(page.findViewById<BridgeWebView>(R.id.webView)).lastLoadedUrl

    /** A call from the page, as its script makes it; the handler's answer. */
    private fun call(page: AlbeDorWebActivity, handler: String): String? {
        var answer: String? = null
        page.findViewById<BridgeWebView>(R.id.webView).dispatch(handler, null) { answer = it }
        return answer
    }

    private fun field(json: String?, key: String) = Json.parseToJsonElement(json!!).jsonObject[key]!!.jsonPrimitive.content

    /** The page the stand-in serves at that address. */
    private fun servedTitle(url: String) = URL(url).readText().substringAfter("<title>").substringBefore("</title>")
}
