/*
 * Shows the PayChannel list of the payment channel activity as RecyclerView rows and reports taps
 * to a registered listener. Each created row is inflated from the package item binding and passed
 * through ThemeUtil once. Binding then loads the channel logo with Glide, tied to the activity,
 * picks the display name and attaches a click listener that forwards the channel.
 */
package cn.torsavio.albedor.android.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.android.activity.AlbeDorPaymentChannelActivity
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.payment.entities.PayChannel

import com.bumptech.glide.Glide
import com.torsavio.sdk.databinding.AlbedorPaymentPackageItemBinding

class PaymentPackageAdapter(
    var activity: AlbeDorPaymentChannelActivity,
    var data: List<PayChannel>
) :
    RecyclerView.Adapter<PaymentGameShopViewHolder>() {
    private var itemListener: OnItemClickListener<PayChannel>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<PayChannel>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PaymentGameShopViewHolder, position: Int) {
        val pay = data.get(position)
        // An empty logo clears the image, so a recycled row does not keep its earlier channel's logo.
        if (pay.logo.length > 0)
            Glide.with(activity).load(pay.logo).into(holder.payWayBg)
        else
            Glide.with(activity).clear(holder.payWayBg)
        // subName wins when it is non-empty, otherwise name is shown: a channel with name "Card"
        // and subName "" shows "Card".
        if (pay.subName.length > 0)
            holder.payWayName.text = pay.subName
        else
            holder.payWayName.text = pay.name
        // The listener is set on every bind so a recycled row forwards its current channel; with
        // no listener registered, the tap is ignored.
        holder.layout.root.setOnClickListener { v ->
            itemListener?.onItemClick(v, pay)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentGameShopViewHolder {
        val binding: AlbedorPaymentPackageItemBinding =
            AlbedorPaymentPackageItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        // Theming runs only when a row is created, not on each bind.
        ThemeUtil.refreshAllView(binding.root)
        return PaymentGameShopViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
