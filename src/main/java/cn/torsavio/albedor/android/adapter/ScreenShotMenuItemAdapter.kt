/*
 * Supplies rows for a list-style view of screenshot menu items through the BaseAdapter contract.
 * getView reuses a recycled row or inflates a new one, sets the row's logo background from a
 * drawable chosen by name and sets its title text. It then wires a click handler that forwards the
 * row's item to the listener registered through setOnItemClickListener.
 */
package cn.torsavio.albedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.torsavio.albedor.entities.ScreenShotMenuItem

import com.torsavio.sdk.R

class ScreenShotMenuItemAdapter(var activity: Context, var data: List<ScreenShotMenuItem>) :
    BaseAdapter() {
    /**
     * Null until setOnItemClickListener is called; clicks before that do nothing because of the
     * safe call.
     */
    private var itemListener: OnItemClickListener<ScreenShotMenuItem>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<ScreenShotMenuItem>) {
        this.itemListener = listener
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                .inflate(R.layout.albedor_screen_shot_menu_item, parent, false)
        }

        // The drawable name is built from the item's logo, e.g. logo "share" looks up
        // albedor_screen_shot_item_share; getIdentifier returns 0 when no such drawable exists.
        val resourceId = activity.resources.getIdentifier(
            "albedor_screen_shot_item_" + data[position].logo, "drawable",
            activity.packageName
        )

        // When no drawable matches, the logo keeps whatever background the layout or a previously
        // bound item gave it.
        if (resourceId != 0) {
            convertView.findViewById<TextView>(R.id.albedor_screen_shot_menu_item_logo)
                .background = ContextCompat.getDrawable(activity, resourceId)
        }

        convertView.findViewById<TextView>(R.id.albedor_screen_shot_menu_item_title).text =
            data[position].title
        // The listener is reassigned on every bind, so a recycled row reports the item at its
        // current position.
        convertView.setOnClickListener { view ->
            itemListener?.onItemClick( view , data[position] )
        }
        return convertView
    }
}
