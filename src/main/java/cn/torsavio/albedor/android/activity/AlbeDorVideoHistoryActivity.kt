/*
 * Shows the saved screen recordings as a list, newest first, with a thumbnail, duration, size and
 * date for each. On creation it shows the layout, wires the close button to finish, and calls
 * refresh. refresh runs on an IO thread and reads the folder that ScreenCastService.getVideoPath
 * returns. It pairs each .mp4 with a cached .jpg thumbnail, or makes and caches one from a frame
 * of the video. It then hands the list to VideoHistoryItemAdapter on the UI thread.
 */
package cn.torsavio.albedor.android.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.format.Formatter
import cn.torsavio.albedor.android.adapter.VideoHistoryItemAdapter
import cn.torsavio.albedor.android.entity.VideoHistory
import cn.torsavio.albedor.android.service.ScreenCastService
import cn.torsavio.albedor.android.utils.TimeUtil
import cn.torsavio.albedor.logging.mdebug
import com.torsavio.sdk.databinding.AlbedorVideoHistoryBinding
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbeDorVideoHistoryActivity : AlbeDorBaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val videoHistoryBinding by lazy { AlbedorVideoHistoryBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(videoHistoryBinding.root)
        videoHistoryBinding.albedorClose.setOnClickListener {
            finish()
        }
        refresh()
    }

    private fun refresh(){
        // Reading files and decoding frames happen off the main thread, so the adapter must be set
        // through runOnUiThread afterwards.
        CoroutineScope(Dispatchers.IO).launch {
            val videoPath = ScreenCastService.getVideoPath(this@AlbeDorVideoHistoryActivity)
            val file = File(videoPath)
            val videoList = mutableListOf<VideoHistory>()
            if(file.exists()){
                // Thumbnails are every file whose name contains ".jpg". The list is kept so each
                // video can look up its own thumbnail below.
                val imageFiles = file.listFiles()?.reversed()?.filter{file -> file.name.contains(".jpg")}

                // Video name stems must parse as Long, since they are sorted by that number and
                // later read as epoch milliseconds. For example, 2000.mp4 is listed before
                // 1000.mp4.
                file.listFiles()?.reversed()?.filter { file -> file.name.contains(".mp4")}
                    ?.sortedByDescending { file -> file.name.replace(".mp4", "").toLong()
                }?.forEach { videoFile->
                    try {
                        // Use the cached thumbnail if there is one, otherwise grab a frame and cache it
                        val imgFile = imageFiles?.firstOrNull { img -> img.name.contains(videoFile.name.replace(".mp4",""))}
                        var imgPath = ""
                        var time = ""
                        var bitmap = if(imgFile != null && imgFile.exists()){
                            imgPath = imgFile.absolutePath
                            // Takes the text between the first "|" and the first ".", so
                            // "1000|abc.jpg" yields "abc". With no "|", indexOf gives -1, and the
                            // slice starts at 0.
                            time = imgFile.name.substring(imgFile.name.indexOf("|") + 1, imgFile.name.indexOf("."))
                            val map = BitmapFactory.decodeFile(imgFile.absolutePath)
                            mdebug("video bitmap exit")
                            map
                        }else{
                            val retriever =  MediaMetadataRetriever()
                            try {
                            retriever.setDataSource(videoFile.absolutePath)
                            // If the duration metadata is missing, the let yields null and
                            // toString gives "null". That text then goes into the cached file
                            // name.
                            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let{
                                TimeUtil.toMinute(it.toLong())
                            }.toString()
                            val currentBitmap = retriever.frameAtTime
                            val imgFullName = ScreenCastService.getVideoPath(this@AlbeDorVideoHistoryActivity) + "/" + videoFile.name
                                .replace(".mp4","") + "|${time}" + ".jpg"

                            val cache = File(imgFullName)
                            val fos = FileOutputStream(cache)
                            retriever.frameAtTime?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                            fos.close()
                            currentBitmap
                            } finally {
                                // Released in finally, so the retriever is freed even if reading
                                // the frame or writing the file throws.
                                retriever.release()
                            }
                        }
                        val size = Formatter.formatFileSize(this@AlbeDorVideoHistoryActivity, videoFile.length())
                        val date = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(videoFile.name.replace(".mp4","").toLong()))
                        videoList += VideoHistory(videoFile.name, bitmap, time, size, date, videoFile.absolutePath, imgPath)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            }
            // If the folder does not exist, the adapter gets an empty list.
            runOnUiThread {
                videoHistoryBinding.albedorVideoHistoryList.adapter =
                    VideoHistoryItemAdapter(this@AlbeDorVideoHistoryActivity, videoList)
            }
        }
    }
}
