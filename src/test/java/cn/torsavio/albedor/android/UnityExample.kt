package cn.torsavio.albedor.android

import android.os.Bundle
import android.view.Display
import cn.torsavio.albedor.android.activity.AlbeDorFragmentLoginActivity
import com.albedor.unity.AlbedorUnityUtil
import com.tallatia.android.MainActivity
import com.tallatia.android.SDKManager
import com.torsavio.sdk.R
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Unity path: Unity's game activity (MainActivity) initialises the SDK through
 * AlbedorUnityUtil, Unity asks SDKManager for a login, and the example prints what
 * UnitySendMessage received. Run it with `mvn -B test -Dtest=UnityExample`.
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {
    class UnityGameActivity : MainActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            AlbedorUnityUtil.initialize(this, true, "ENGLISH")
        }

        // Robolectric gives activities no display of their own; a device always does.
        override fun getDisplay(): Display = windowManager.defaultDisplay
    }

    @Test
    fun initializeFromUnityLogInAndPrintWhatUnityReceived() {
        val game = SdkTestHost.startSdk(UnityGameActivity::class.java)
        SDKManager.userLogin()
        Screens.click(Screens.open(AlbeDorFragmentLoginActivity::class.java), R.id.albedor_quick_play)
        SdkTestHost.idleUntil { UnityPlayer.sent.isNotEmpty() }
        println("Unity received: ${UnityPlayer.sent}")
        println("initialize with \"english\": " + runCatching { AlbedorUnityUtil.initialize(game, true, "english") }.exceptionOrNull())
        assertEquals(listOf("SDKManager.OnUserLoginSuccess(${MarsAlbeDor.currentPlayer!!.playerToken})"), UnityPlayer.sent.map { "$it" })
    }
}
