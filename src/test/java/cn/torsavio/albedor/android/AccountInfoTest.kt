package cn.torsavio.albedor.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorAccountInfoActivity
import cn.torsavio.albedor.android.activity.AlbeDorFragmentBindActivity
import cn.torsavio.albedor.android.activity.AlbeDorPersonalCenterActivity
import com.torsavio.sdk.R
import com.vk.id.VKID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account-info screen lists the login platforms; tapping an unconnected one binds it. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoTest {
    @Test
    fun accountInfoListsThePlatformsAndBindsAnUnconnectedOne() {
        val game = Screens.start()
        SdkTestHost.loginAsGuest()
        MarsAlbeDor.showPlayerCenter(game)
        Screens.click(Screens.open(AlbeDorPersonalCenterActivity::class.java), R.id.personalCenter_connect)
        val info = Screens.open(AlbeDorAccountInfoActivity::class.java)
        val list = info.findViewById<ViewGroup>(R.id.albedor_account_info_layout)
        fun rows() = (0 until list.childCount).associate { i -> list.getChildAt(i).let { it.text(R.id.albedor_connected_platform) to it } }
        // the login platforms the game allows (QooApp only in the QooApp store), none connected to a guest
        assertTrue(SdkTestHost.idleUntil { list.childCount == 7 })
        assertEquals(setOf("Email", "Phone number", "Facebook", "Google", "VK", "Line", "Twitter"), rows().keys)
        assertTrue(rows().values.all { it.findViewById<View>(R.id.albedor_unconnected).visibility == View.VISIBLE })
        VKID.user = "Vera Kim"
        rows().getValue("VK").performClick()
        SignIn.through(SignIn.VK.first, Screens.open(AlbeDorFragmentBindActivity::class.java))
        assertTrue(Screens.toasted(Screens.string(R.string.albedor_connect_success)))
        // the list is fetched again: VK shows the VK user's name
        assertTrue(SdkTestHost.idleUntil { rows()["VK"]?.findViewById<View>(R.id.albedor_connected_username)?.visibility == View.VISIBLE })
        assertEquals("Vera Kim", rows().getValue("VK").text(R.id.albedor_connected_username))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
