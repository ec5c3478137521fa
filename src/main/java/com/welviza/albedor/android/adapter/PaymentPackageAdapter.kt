/*
 * Shows the available payment channels as RecyclerView rows, each with a logo loaded by Glide and
 * a name. A tap on a row is forwarded, with that row's PayChannel, to the listener set with
 * setOnItemClickListener. Theme styling is applied once when each holder is created.
 */
package com.welviza.albedor.android.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welviza.albedor.android.activity.AlbeDorPaymentChannelActivity
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.databinding.AlbedorPaymentPackageItemBinding
import com.welviza.albedor.payment.entities.PayChannel

class PaymentPackageAdapter(var activity: AlbeDorPaymentChannelActivity, var data: List<PayChannel>) :
    RecyclerView.Adapter<PaymentGameShopViewHolder>() {
    private var itemListener: OnItemClickListener<PayChannel>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<PayChannel>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PaymentGameShopViewHolder, position: Int) {
        data[position].let {
            // Glide is asked to load only when a logo URL is present.
            if (it.logo.isNotEmpty()) {
                Glide.with(activity).load(it.logo).into(holder.payWayBg)
            } else {
                Glide.with(activity).clear(holder.payWayBg)
                holder.payWayBg.setImageDrawable(null)
            }
            // subName takes precedence; name is shown only when subName is empty.
            if (it.subName.isNotEmpty()) {
                holder.payWayName.text = it.subName
            } else {
                holder.payWayName.text = it.name
            }
            // If no listener has been set, the tap does nothing.
            holder.layout.root.setOnClickListener { view -> itemListener?.onItemClick(view, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentGameShopViewHolder {
        return PaymentGameShopViewHolder(
            AlbedorPaymentPackageItemBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            ).let {
                ThemeUtil.refreshAllView(it.root)
                it
            })
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
