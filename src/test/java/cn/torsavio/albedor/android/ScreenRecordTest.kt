package cn.torsavio.albedor.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import cn.torsavio.albedor.android.activity.AlbeDorVideoHistoryActivity
import cn.torsavio.albedor.android.service.ScreenCastService
import cn.torsavio.albedor.android.view.VideoFloatingEntry
import com.torsavio.sdk.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Screen recording: the floating entry records through ScreenCastService and lists the videos. */
@RunWith(RobolectricTestRunner::class)
class ScreenRecordTest {
    @Test
    fun floatingEntryRecordsIntoThePlayersFolderAndHides() {
        val game = SdkTestHost.startSdk()
        val player = SdkTestHost.loginAsGuest()
        shadowOf(game.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        MarsAlbeDor.showScreenRecord(game)
        SdkTestHost.idleUntil { VideoFloatingEntry.view?.visibility == View.VISIBLE }
        val entry = VideoFloatingEntry.view!!
        fun shown(id: Int) = entry.findViewById<View>(id).visibility == View.VISIBLE

        // start: the system asks for consent, the host hands the answer back, the service records
        entry.findViewById<View>(R.id.albedor_videofloating_start).performClick()
        val consent = shadowOf(game).nextStartedActivityForResult
        assertEquals(60002, consent.requestCode)
        shadowOf(game).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        val start = shadowOf(game).nextStartedService
        val service = Robolectric.buildService(ScreenCastService::class.java, start).create().startCommand(0, 1)
        SdkTestHost.idleUntil { shown(R.id.albedor_videofloating_stop) }
        assertTrue(!shown(R.id.albedor_videofloating_start))

        // what the recorder writes on a device
        val video = File(ScreenCastService.getVideoPath(game), start.getStringExtra("videoName")!!).apply { writeBytes(ByteArray(2048)) }
        assertEquals(player.playerId, video.parentFile!!.name)
        entry.findViewById<View>(R.id.albedor_videofloating_stop).performClick()
        assertEquals(ScreenCastService::class.java.name, shadowOf(game).nextStoppedService.component!!.className)
        service.destroy()
        SdkTestHost.idleUntil { shown(R.id.albedor_videofloating_start) }
        assertTrue(shown(R.id.albedor_videofloating_my_red))

        entry.findViewById<View>(R.id.albedor_videofloating_my).performClick()
        assertEquals(AlbeDorVideoHistoryActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        MarsAlbeDor.hideScreenRecord()
        SdkTestHost.idleUntil { entry.visibility != View.VISIBLE }
        assertEquals(View.INVISIBLE, entry.visibility)
    }

    @Test
    fun declinedConsentRecordsNothing() {
        val game = SdkTestHost.startSdk()
        shadowOf(game.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        MarsAlbeDor.showScreenRecord(game)
        SdkTestHost.idleUntil { VideoFloatingEntry.view?.visibility == View.VISIBLE }
        VideoFloatingEntry.view!!.findViewById<View>(R.id.albedor_videofloating_start).performClick()
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(null, shadowOf(game).nextStartedService)
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_vedio_recording_failed), ShadowToast.getTextOfLatestToast())
    }
}
