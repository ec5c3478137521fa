/*
 * Caches the views of one payment country row for a RecyclerView. The init block takes the
 * binding's root as the row layout, plus its name text, flag image and radio button, so a binder
 * can fill them without further lookups.
 */
package cn.torsavio.albedor.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsavio.sdk.databinding.AlbedorPaymentCountryItemBinding

class PaymentCountryViewHolder(paymentCountryItemBinding: AlbedorPaymentCountryItemBinding) :
    RecyclerView.ViewHolder(paymentCountryItemBinding.root) {
    var layout: View
    var localeName: TextView
    var localeFlag: ImageView
    var radioButton: RadioButton


    init {
        layout = paymentCountryItemBinding.root
        localeName = paymentCountryItemBinding.albedorPaySelectlocaleName
        localeFlag = paymentCountryItemBinding.albedorPaySelectlocaleFlag
        radioButton = paymentCountryItemBinding.albedorPaySelectlocaleRadio
    }
}
