package cn.torsavio.albedor.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import cn.torsavio.albedor.android.activity.AlbeDorShareActivity
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.torsavio.sdk.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screenshot menu (sharing from a screenshot): a new screenshot in the media store pops it up. */
@RunWith(RobolectricTestRunner::class)
class ScreenShotMenuTest {
    /** The device's media store: image rows, newest first; observers hear of each insert. */
    class MediaStoreProvider : ContentProvider() {
        private val rows = mutableListOf<Array<Any>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(0, arrayOf(values!!.getAsString(MediaStore.Images.ImageColumns.DATA), values.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED)))
            context!!.contentResolver.notifyChange(uri, null)
            return uri
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun screenshotPopsUpTheMenuWhoseShareSendsTheImageToTheChosenPlatform() {
        val game = SdkTestHost.startSdk()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val photo = File("/sdcard/DCIM/Camera/holiday.jpg")
        val shot = File(game.cacheDir, "Screenshot_20240905.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        fun taken(file: File) = game.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.ImageColumns.DATA, file.path)
            put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        })

        taken(photo)
        SdkTestHost.idleUntil(500) { false }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)

        taken(shot)
        SdkTestHost.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.albedor_screen_menu)
        val items = menu.getChildAt(0) as ListView
        val rows = (0 until items.adapter.count).map { items.adapter.getView(it, null, items) }
        assertEquals(listOf("Share", "Feedback"), rows.map { it.findViewById<TextView>(R.id.albedor_screen_shot_menu_item_title).text.toString() })

        rows[0].performClick()
        val picker = Robolectric.buildActivity(AlbeDorShareActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        picker.findViewById<View>(R.id.share_facebook).performClick()
        SdkTestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(game.getString(R.string.albedor_share_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, (ShareDialog.shared.last() as SharePhotoContent).photos.size)
    }
}
