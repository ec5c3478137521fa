package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.activity.AlbeDorGetFriendsActivity
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.AccessTokenVerifiedCredentials
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.SocialPlatform
import com.vk.id.VKID
import java.io.IOException
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Facebook and VK friends, fetched from the fixed third-party hosts. The test JVMs resolve
 * graph.facebook.com and api.vk.com to this machine (jdk.net.hosts.file, pom.xml); the game server
 * stand-in listens there on their port, 443, for this test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FriendsTest {
    companion object {
        /** The players: Alice (Facebook), Bob (VK) and the player, who logged in with both. */
        val players by lazy {
            val (address, vk) = listOf("graph.facebook.com", "api.vk.com").map { runCatching { InetAddress.getByName(it) }.getOrNull() }
            check(address != null && address.isLoopbackAddress && vk == address) {
                "graph.facebook.com and api.vk.com must resolve to this machine (-Djdk.net.hosts.file, pom.xml)"
            }
            try {
                SdkTestHost.server.start(443, address)
            } catch (e: IOException) {
                throw IllegalStateException("the friends calls need port 443 on $address, free, and root or CAP_NET_BIND_SERVICE: $e", e)
            }
            val kit = AlbeDorBridge.baseAlbeDor!!
            Screens.result(kit.loginForPlatform(Platform.FACEBOOK, AccessTokenVerifiedCredentials("facebook-token-com.torsavio.sdk-alice", "Alice")))
            Screens.result(kit.loginForPlatform(Platform.VK, AccessTokenVerifiedCredentials("vk-id-token-com.torsavio.sdk-bob", "Bob Stone")))
            Screens.result(kit.loginForPlatform(Platform.FACEBOOK, AccessTokenVerifiedCredentials(SignIn.FACEBOOK.third, "player")))
            Screens.result(kit.connect(Platform.VK, AccessTokenVerifiedCredentials(SignIn.VK.third, "player")))
        }
    }

    private fun fetch(platform: SocialPlatform, signIn: Class<out android.app.Activity>): List<String> {
        Screens.start()
        players
        val promise = MarsAlbeDor.fetchFriends(platform)
        SignIn.through(signIn, Screens.open(AlbeDorGetFriendsActivity::class.java))
        return Screens.result(promise).map { it.name }
    }

    @Test
    fun a_facebookFriendsAfterTheFacebookSignIn() {
        assertEquals(listOf("Alice"), fetch(SocialPlatform.FACEBOOK, SignIn.FACEBOOK.first))
    }

    @Test
    fun b_vkFriendsAfterTheVkSignIn() {
        assertEquals(listOf("Bob Stone"), fetch(SocialPlatform.VK, SignIn.VK.first))
    }

    @Test
    fun c_aCancelledSignInRejects() {
        VKID.cancel = true
        val e = assertThrows(Throwable::class.java) { fetch(SocialPlatform.VK, SignIn.VK.first) }
        assertEquals("get friends fail", e.message)
    }
}
