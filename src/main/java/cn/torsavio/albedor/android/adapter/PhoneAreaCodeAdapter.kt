/*
 * Binds phone area items to RecyclerView rows and forwards a row tap, with its item, to a
 * registered listener. Each row shows the country name, the dialing code prefixed with "+", and a
 * flag decoded from the app assets. Only position 0 shows the recommended, drvier and all views.
 */
package cn.torsavio.albedor.android.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.entities.PhoneAreaItem

import com.torsavio.sdk.databinding.AlbedorPhoneareaItemBinding

import java.util.Locale

class PhoneAreaCodeAdapter(
    var activity: Context,
    var data: MutableList<PhoneAreaItem>
) :
    RecyclerView.Adapter<PhoneAreaViewHolder>() {
    private var itemListener: OnItemClickListener<PhoneAreaItem>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<PhoneAreaItem>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PhoneAreaViewHolder, position: Int) {
        val item = data[position]
        // Both branches set visibility, because a holder recycled from position 0 would otherwise
        // keep those views visible at a later position.
        if (position == 0) {
            holder.recommended.visibility = View.VISIBLE
            holder.drvier.visibility = View.VISIBLE
            holder.all.visibility = View.VISIBLE
        } else {
            holder.recommended.visibility = View.GONE
            holder.drvier.visibility = View.GONE
            holder.all.visibility = View.GONE
        }
        holder.name.text = item.countryName
        holder.code.text = "+" + item.code
        try {
            // The flag file name is the lowercased country code plus .png, so countryCode "CN"
            // opens "cn.png"; use closes the stream after decoding.
            holder.icon.setImageBitmap(
                activity.assets.open(item.countryCode.lowercase(Locale.ROOT) + ".png").use {
                    BitmapFactory.decodeStream(it)
                }
            )
        } catch (e: Exception) {
            // A missing asset or a failed read clears the image instead of leaving a previous
            // row's flag.
            holder.icon.setImageBitmap(null)
        }
        holder.itemLayout.root.setOnClickListener { v ->
            itemListener?.onItemClick(v, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneAreaViewHolder {
        val inflate: AlbedorPhoneareaItemBinding =
            AlbedorPhoneareaItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PhoneAreaViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
