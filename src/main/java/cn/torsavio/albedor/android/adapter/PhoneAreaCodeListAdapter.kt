/*
 * Serves PhoneAreaItem entries through the ListView BaseAdapter contract. getCount and getItem
 * read the mutable list, and getItemId reuses the position. getView fills the name and the
 * "+"-prefixed code, wires a click that forwards the item to the registered listener, and runs
 * ThemeUtil over the row before returning it.
 */
package cn.torsavio.albedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.entities.PhoneAreaItem

import com.torsavio.sdk.R

/**
 * ListView adapter for the phone area code list, built from the albedor_phonearea_item layout.
 */
class PhoneAreaCodeListAdapter(
    var activity: Context,
    var data: MutableList<PhoneAreaItem>
) :
    BaseAdapter() {
    private var itemListener: OnItemClickListener<PhoneAreaItem>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<PhoneAreaItem>) {
        itemListener = listener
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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled convertView is reused as it is and only a null one is inflated, so every view
        // it holds must be rewritten below.
        if (convertView == null) convertView =
            LayoutInflater.from(activity).inflate(R.layout.albedor_phonearea_item, parent, false)
        (convertView!!.findViewById<View>(R.id.albedor_phonearea_name) as TextView).text =
            data[position].countryName
        (convertView.findViewById<View>(R.id.albedor_phonearea_code) as TextView).text =
            "+" + data[position].code
        // The listener reads data[position] when tapped, not when bound, so it reports whatever
        // item holds that index at click time.
        convertView.setOnClickListener(View.OnClickListener { v ->
            itemListener?.onItemClick(v, data[position])
        })
        ThemeUtil.refreshAllView(convertView)
        return convertView
    }
}
