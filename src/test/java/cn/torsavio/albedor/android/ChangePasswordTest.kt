package cn.torsavio.albedor.android

import android.view.View
import android.widget.EditText
import com.torsavio.sdk.R
import cn.torsavio.albedor.entities.Platform
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    @Test
    fun changePasswordFromTheGameStylePlayerCenter() {
        SdkTestHost.server.setConfig("page_setting", buildJsonObject { put("custom_personal_center_style_allowed", true) })
        val game = SdkTestHost.startSdk()
        loginByEmail(Platform.REGISTRATION, "pwd@example.com", "oldpass1")!!
        MarsAlbeDor.showPlayerCenter(game)
        val centre = openStarted(game)
        assertNotNull("game-style layout", centre.findViewById(R.id.custom_bg))
        centre.findViewById<View>(R.id.personalCenter_changePassword).performClick()
        val screen = openStarted(centre)
        assertNotNull("game-style layout", screen.findViewById(R.id.custom_bg))

        fun submit(old: String, new: String, confirm: String): String {
            ShadowToast.reset()
            screen.findViewById<EditText>(R.id.albedor_old_password).setText(old)
            screen.findViewById<EditText>(R.id.albedor_new_password).setText(new)
            screen.findViewById<EditText>(R.id.albedor_verify_password).setText(confirm)
            screen.findViewById<View>(R.id.albedor_submit).performClick()
            SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(game.getString(R.string.albedor_oldpassword_empty), submit("", "newpass1", "newpass1"))
        assertEquals(game.getString(R.string.albedor_incorrect_oldpassword), submit("wrong1", "newpass1", "newpass1"))
        assertEquals(game.getString(R.string.albedor_change_success), submit("oldpass1", "newpass1", "newpass1"))
        assertTrue(SdkTestHost.idleUntil { screen.isFinishing })
        // the server took the new password
        assertNull(loginByEmail(Platform.PASSWORD, "pwd@example.com", "oldpass1"))
        assertNotNull(loginByEmail(Platform.PASSWORD, "pwd@example.com", "newpass1"))
    }
}
