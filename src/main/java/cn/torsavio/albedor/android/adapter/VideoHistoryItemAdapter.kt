/*
 * Backs the video history list, one row per VideoHistory entry. getView reuses or inflates a row
 * and fills the thumbnail, duration, time and size from the entry. The save button passes the
 * video path to VideoUtil, and tapping either the thumbnail or share opens
 * AlbeDorVideoDetailActivity with the path under the "path" extra. Delete asks for confirmation,
 * then removes the files and the entry from the paths list in place and calls notifyDataSetChanged
 * so the list redraws.
 */
package cn.torsavio.albedor.android.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.android.activity.AlbeDorVideoDetailActivity
import cn.torsavio.albedor.android.activity.AlbeDorVideoHistoryActivity
import cn.torsavio.albedor.android.entity.VideoHistory
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.VideoUtil

import com.torsavio.sdk.R

import java.io.File

class VideoHistoryItemAdapter(
    var activity: AlbeDorVideoHistoryActivity, var paths: MutableList<VideoHistory>
) : BaseAdapter() {
    override fun getCount(): Int {
        return paths.size
    }

    override fun getItem(position: Int): Any {
        return paths[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (null == convertView) {
            convertView =
                LayoutInflater.from(activity).inflate(R.layout.albedor_video_item, parent, false)
        }

        // The entry is captured once here, so every click handler below acts on this entry, even
        // if positions shift after a deletion, until the row is bound again.
        val history = paths[position]

        val image = convertView.findViewById<ImageView>(R.id.albedor_video_image)
        image.setImageBitmap(history.bitmap)

        val duration = convertView.findViewById<TextView>(R.id.albedor_video_duration)
        duration.text = history.duration

        val time = convertView.findViewById<TextView>(R.id.albedor_video_time)
        time.text = history.time

        val size = convertView.findViewById<TextView>(R.id.albedor_video_size)
        size.text = history.size

        val imageSave = convertView.findViewById<Button>(R.id.albedor_video_save)
        imageSave.setOnClickListener { VideoUtil.saveVideoToSystemAlbum(history.path, activity) }

        val imageLayout = convertView.findViewById<RelativeLayout>(R.id.albedor_video_image_parent)
        imageLayout.setOnClickListener {
            activity.startActivity(
                Intent()
                    .setClass(activity, AlbeDorVideoDetailActivity::class.java)
                    .putExtra("path", history.path)
            )
        }

        val share = convertView.findViewById<Button>(R.id.albedor_video_share)
        share.setOnClickListener {
            activity.startActivity(
                Intent()
                    .setClass(activity, AlbeDorVideoDetailActivity::class.java)
                    .putExtra("path", history.path)
            )
        }

        val delete = convertView.findViewById<Button>(R.id.albedor_video_del)
        delete.setOnClickListener {
            AlertDialog.Builder(activity)
                .setMessage(R.string.albedor_vedio_delete_confirm)
                .setNegativeButton(
                    R.string.albedor_cancel
                ) { di, i -> di.dismiss() }
                .setPositiveButton(
                    R.string.albedor_ok
                ) { di, i ->
                    val file = File(history.path)
                    // Both file deletions are guarded by exists checks and their boolean results
                    // are not used, so a file that is already gone does not stop the entry from
                    // being removed from the list.
                    if (file.exists()) {
                        file.delete()
                    }

                    // bitmapPath may be null, in which case only the video file is deleted.
                    if (null != history.bitmapPath) {
                        val file1 = File(history.bitmapPath)
                        if (file1.exists()) {
                            file1.delete()
                        }
                    }

                    // remove drops the first element equal to history, and notifyDataSetChanged
                    // then makes the attached view call getView again over the shortened list.
                    paths.remove(history)
                    notifyDataSetChanged()

                    di.dismiss()
                }
                .show()

        }

        // Runs on every bind, including for recycled rows, after all text and handlers are set.
        ThemeUtil.refreshAllView(convertView)

        return convertView
    }
}
