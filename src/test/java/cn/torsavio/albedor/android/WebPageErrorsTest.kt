package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Web pages with surveys turned off, first with no player logged in, then with a guest. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class WebPageErrorsTest {
    private lateinit var game: StartExample.GameActivity

    @Before
    fun start() {
        SdkTestHost.server.setConfig("is_survey_allowed", false)
        game = SdkTestHost.startSdk()
        // the SDK follows activities through callbacks on the first test's application only
        AlbeDorBridge.currentActivity = game
    }

    @Test
    fun customerServiceWithNoPlayerSendsEmptyPlayerFieldsAndThePageGetsNoToken() {
        MarsAlbeDor.showCustomerService(game)
        val page = Robolectric.buildActivity(AlbeDorWebActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val web = page.findViewById<BridgeWebView>(R.id.webView)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("&player_id=&player_token=&server_id=&role_name="))
        val answers = listOf("getPlayerToken", "getPlayerInfo", "getGameRole").map { handler ->
            var answer: String? = null
            web.dispatch(handler, null) { answer = it }
            answer
        }
        assertEquals(listOf("", "", ""), answers)
    }

    @Test
    fun surveyTurnedOffShowsNotOnAndOpensNothing() {
        SdkTestHost.loginAsGuest()
        MarsAlbeDor.showSurvey(game, null)
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_function_not_on), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(game).nextStartedActivity)
        assertNull(MarsAlbeDor.getSurveyList())
    }
}
