/*
 * Plays a local video whose path arrives in the intent and offers closing it, saving it to the
 * system album or sharing it to TikTok. After the delayed start from onResume, showShareDialog
 * builds the player, starts playback, sends a playback-started event and binds the three buttons,
 * while onPause cancels a pending start and releases the player. The current player is kept in
 * videoPlayer so pause, a later resume and the close button all release the same instance.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.torsavio.albedor.android.MarsAlbeDor
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.android.utils.VideoUtil
import cn.torsavio.albedor.events.PlaybackFinishedEvent
import cn.torsavio.albedor.events.PlaybackStartedEvent
import cn.torsavio.albedor.logging.mdebug
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.base.MediaContent
import com.bytedance.sdk.open.tiktok.base.VideoObject
import com.bytedance.sdk.open.tiktok.share.Share
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.torsavio.sdk.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlbeDorVideoDetailActivity : AlbeDorBaseActivity() {
    private var tikTokApi: TikTokOpenApi? = null
    private var path: String = ""
    private var videoPlayer: SimpleExoPlayer? = null
    /**
     * Holds the delayed start from onResume; cancelling it in onPause before the delay ends keeps
     * the player from being built after the screen has left the foreground.
     */
    private var showJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.albedor_video_dialog)
        path = intent.getStringExtra("path") ?: ""
        tikTokApi = TikTokOpenApiFactory.create(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen builds a new player and rebinds the
        // buttons; the 500 ms delay lets the screen settle before playback starts.
        showJob = CoroutineScope(Dispatchers.IO).launch {
            delay(500)
            runOnUiThread {
                showShareDialog()
            }
        }
    }

    override fun onPause() {
        showJob?.cancel()
        showJob = null
        // Pausing releases the player without sending PlaybackFinishedEvent; only the close button
        // sends that event.
        videoPlayer?.release()
        videoPlayer = null
        super.onPause()
    }

    private fun showShareDialog() {
        // The player is released through the close button or when the screen pauses.
        videoPlayer?.release()
        val player = SimpleExoPlayer.Builder(this).build()
        videoPlayer = player
        findViewById<PlayerView>(R.id.albedor_playerView).apply {
            this.player = player
        }
        val mediaItem = MediaItem.fromUri(path)
        player.setMediaItem(mediaItem)
        player.prepare()
        player.play()
        MarsAlbeDor.backgroundEvents?.playbackStarted?.notify(
            PlaybackStartedEvent(
                true
            )
        )
        // Close stops and releases this player and clears videoPlayer, so the onPause that follows
        // finish finds nothing left to release.
        findViewById<TextView>(R.id.albedor_video_detail_close).setOnClickListener {
            player.stop()
            player.release()
            videoPlayer = null
            MarsAlbeDor.backgroundEvents?.playbackFinished?.notify(PlaybackFinishedEvent())
            finish()
        }
        findViewById<Button>(R.id.albedor_video_dialog_save).setOnClickListener {
            VideoUtil.saveVideoToSystemAlbum(path, this)
        }
        findViewById<Button>(R.id.albedor_video_dialog_share).setOnClickListener {
            shareTikTok(path)
        }
    }

    private fun shareTikTok(path: String) {
        mdebug("shareTikTok $path")
        // Sharing needs at least one of the two TikTok package ids installed; with neither, a
        // toast is shown and nothing is shared.
        if (!ActivityUtil.checkAppInstalled(
                this, "com.zhiliaoapp.musically"
            ) && !ActivityUtil.checkAppInstalled(
                this, "com.ss.android.ugc.trill"
            )
        ) {
            ToastUtil.showL(getString(R.string.albedor_share_not_installed_tiktok))
            return
        }
        val file = File(path)
        // The authority must match a FileProvider declared for this app, and getUriForFile throws
        // if the file lies outside the paths that provider exposes.
        val videoUri = FileProvider.getUriForFile(
            this, "$packageName.provider", file
        )
        // Read access is granted to both package ids, since either may be the app that opens the
        // content URI.
        grantUriPermission("com.zhiliaoapp.musically", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        grantUriPermission("com.ss.android.ugc.trill", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mdebug("shareTikTok videoUri $videoUri")
        val list = ArrayList<String>().apply {
            add(videoUri.toString())
        }
        val videoObject = VideoObject().apply {
            this.mVideoPaths = list
        }
        val mediaContent = MediaContent().apply {
            this.mMediaObject = videoObject
        }
        // With no API instance nothing is sent. callerLocalEntry names TikTokEntryActivity as the
        // activity that receives the share response.
        this.tikTokApi?.let {
            val request = Share.Request().apply {
                this.mShareFormat = Share.Format.DEFAULT
                this.mMediaContent = mediaContent
                this.callerLocalEntry = TikTokEntryActivity::class.java.name
            }
            it.share(request)
        }
    }
}
