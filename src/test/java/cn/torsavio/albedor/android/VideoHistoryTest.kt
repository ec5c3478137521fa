package cn.torsavio.albedor.android

import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorVideoDetailActivity
import cn.torsavio.albedor.android.activity.AlbeDorVideoHistoryActivity
import cn.torsavio.albedor.android.activity.TikTokEntryActivity
import cn.torsavio.albedor.android.service.ScreenCastService
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.torsavio.sdk.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The video history and detail screens and the TikTok share callback. */
@RunWith(RobolectricTestRunner::class)
class VideoHistoryTest {
    private lateinit var game: StartExample.GameActivity
    private lateinit var folder: File

    @Before
    fun start() {
        game = SdkTestHost.startSdk()
        folder = File(ScreenCastService.getVideoPath(game)).apply { mkdirs() }
    }

    @After
    fun resetStandIns() {
        TikTokOpenApiFactory.cancel = false
    }

    @Test
    fun historyListsTheRecordedVideosNewestFirstAndTheDetailSharesOneToTikTok() {
        File(folder, "1725500000000.mp4").writeBytes(ByteArray(1024))
        File(folder, "1725500000000|00:05.jpg").writeBytes(ByteArray(0))
        val newest = File(folder, "1725600000000.mp4").apply { writeBytes(ByteArray(2048)) }
        File(folder, "1725600000000|01:10.jpg").writeBytes(ByteArray(0))
        val list = historyList()
        assertEquals(listOf("01:10", "00:05"), (0 until list.adapter.count).map { row(list, it, R.id.albedor_video_duration) })

        row(list, 0).findViewById<View>(R.id.albedor_video_image_parent).performClick()
        val detail = openedDetail(list)
        shadowOf(game.packageManager).installPackage(PackageInfo().apply { packageName = "com.zhiliaoapp.musically" })
        detail.findViewById<View>(R.id.albedor_video_dialog_share).performClick()
        val video = Uri.parse(TikTokOpenApiFactory.shared.last().mMediaContent!!.mMediaObject!!.mVideoPaths.single())
        assertEquals("com.torsavio.sdk.provider", video.authority)
        assertEquals(newest.name, video.lastPathSegment)
        assertEquals(game.getString(R.string.albedor_share_success), tiktokAnswer(detail))

        TikTokOpenApiFactory.cancel = true
        detail.findViewById<View>(R.id.albedor_video_dialog_share).performClick()
        assertEquals(game.getString(R.string.albedor_share_failure), tiktokAnswer(detail))
    }

    @Test
    fun emptyHistoryShowsNoRowAndTikTokMissingTellsThePlayer() {
        assertEquals(0, historyList().adapter.count)

        File(folder, "1725700000000.mp4").writeBytes(ByteArray(512))
        val list = historyList()
        row(list, 0).findViewById<View>(R.id.albedor_video_share).performClick()
        val detail = openedDetail(list)
        detail.findViewById<View>(R.id.albedor_video_dialog_share).performClick()
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_share_not_installed_tiktok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingAndReturningToTheDetailReleasesTheEarlierPlayer() {
        File(folder, "1725800000000.mp4").writeBytes(ByteArray(512))
        val list = historyList()
        row(list, 0).findViewById<View>(R.id.albedor_video_image_parent).performClick()
        val screen = Robolectric.buildActivity(AlbeDorVideoDetailActivity::class.java, shadowOf(list.context as AlbeDorVideoHistoryActivity).nextStartedActivity).setup()
        fun player() = screen.get().findViewById<PlayerView>(R.id.albedor_playerView).player
        assertTrue(SdkTestHost.idleUntil { player() != null })
        val threads = playbackThreads()
        repeat(3) { val last = player(); screen.pause().resume(); assertTrue(SdkTestHost.idleUntil { player() !== last }) }
        assertTrue("the earlier players' playback threads end", SdkTestHost.idleUntil { playbackThreads() <= threads })
    }

    private fun playbackThreads() = Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive }

    private fun historyList(): ListView {
        val list = Robolectric.buildActivity(AlbeDorVideoHistoryActivity::class.java).setup().get()
            .findViewById<ListView>(R.id.albedor_video_history_List)
        SdkTestHost.idleUntil { list.adapter != null }
        return list
    }

    private fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    private fun row(list: ListView, position: Int, text: Int) = row(list, position).findViewById<TextView>(text).text.toString()

    /** The detail screen a row opened, once its player plays. */
    private fun openedDetail(list: ListView): AlbeDorVideoDetailActivity {
        val detail = Robolectric.buildActivity(AlbeDorVideoDetailActivity::class.java, shadowOf(list.context as AlbeDorVideoHistoryActivity).nextStartedActivity).setup().get()
        assertTrue(SdkTestHost.idleUntil { detail.findViewById<PlayerView>(R.id.albedor_playerView).player != null })
        return detail
    }

    /** TikTok's answer delivered to the entry activity; the toast it shows a second later. */
    private fun tiktokAnswer(detail: AlbeDorVideoDetailActivity): String {
        val entry = Robolectric.buildActivity(TikTokEntryActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertTrue(entry.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return ShadowToast.getTextOfLatestToast().toString()
    }
}
