/*
 * Holds direct references to the views of one phone-area list row, taken once from the generated
 * binding when the holder is created, so binding code can set them without repeated lookups.
 */
package cn.torsavio.albedor.android.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.torsavio.sdk.databinding.AlbedorPhoneareaItemBinding

class PhoneAreaViewHolder(phoneAreaItemBinding: AlbedorPhoneareaItemBinding) :
    RecyclerView.ViewHolder(phoneAreaItemBinding.root) {
    /**
     * The binding itself stays reachable alongside the single-view fields below.
     */
    var itemLayout: AlbedorPhoneareaItemBinding = phoneAreaItemBinding

    var recommended: TextView = phoneAreaItemBinding.albedorPhoneareaRecommended

    var all: TextView = phoneAreaItemBinding.albedorPhoneareaAll

    var name: TextView = phoneAreaItemBinding.albedorPhoneareaName

    var code: TextView = phoneAreaItemBinding.albedorPhoneareaCode

    var icon: AppCompatImageView = phoneAreaItemBinding.albedorPhoneareaIcon

    var drvier: View = phoneAreaItemBinding.albedorPhoneareaDriver

}
