/*
 * Holds one payment channel row for a RecyclerView. It keeps the whole binding in layout, so
 * binders can reach the root for click handling, and it also keeps direct references to the
 * channel name text and logo image.
 */
package cn.torsavio.albedor.android.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsavio.sdk.databinding.AlbedorPaymentPackageItemBinding

class PaymentGameShopViewHolder(paymentPackageItemBinding: AlbedorPaymentPackageItemBinding) :
    RecyclerView.ViewHolder(paymentPackageItemBinding.root) {
    var layout: AlbedorPaymentPackageItemBinding
    var payWayName: TextView
    var payWayBg: ImageView

    init {
        layout = paymentPackageItemBinding
        payWayName = paymentPackageItemBinding.albedorPaymentPackageItemChannelName
        payWayBg = paymentPackageItemBinding.albedorPaymentPackageItemChannelImg
    }
}
