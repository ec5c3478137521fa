package cn.torsavio.albedor.entities

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteGameConfigTest {
    private fun parse(result: String) = RemoteGameConfig(Json.parseToJsonElement("""{"result":$result}"""))

    @Test
    fun flagsAcceptBooleansNumbersAndWordsAndMissingOnesAreOff() {
        val config = parse("""{"code":"g1","og_button_allowed":true,"email_allowed":1,"mobile_allowed":"yes",
            "facebook_allowed":"no","login_history_allowed":0,"recommend_login_mode":"mobile",
            "anti_addiction":{"is_available":true}}""")
        assertEquals("g1", config.code)
        assertTrue(config.ogButtonAllowed && config.emailAllowed && config.mobileAllowed)
        assertFalse(config.facebookAllowed || config.loginHistoryAllowed || config.vkAllowed)
        assertEquals(RevealedPlatform.PHONE, config.recommendLoginPlatform)
        assertTrue(config.antiAddictionConfig.isAvailable)
        // qooapp is honoured only for the qooapp store, and no store code is set here
        assertFalse(parse("""{"qooapp_allowed":true}""").qooappAllowed)
    }

    @Test
    fun shareNeedsAUrlAndTwoTargetsAndTheBatchSizeFallsBack() {
        val config = parse("""{"share_url_list":{"vk_sharing_url":"https://vk","twitter_sharing_url":"https://tw"},
            "vk_share_button_allowed":true,"twitter_share_button_allowed":true,"fb_share_button_allowed":true,
            "mdata_batch_post_size":1}""")
        assertTrue(config.isShareToVK && config.isShareToTwitter)
        assertFalse("no facebook url", config.isShareToFacebook)
        assertTrue(config.shareButtonAllowed)
        assertEquals(30, config.mdataBatchPostSize)
        assertFalse(parse("""{"share_url_list":{"vk_sharing_url":"https://vk"},"vk_share_button_allowed":true}""").shareButtonAllowed)
    }
}
