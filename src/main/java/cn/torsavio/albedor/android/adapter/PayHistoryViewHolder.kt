/*
 * Holds the views of one pay history row for a RecyclerView. The constructor receives the inflated
 * item binding and hands its root to the base ViewHolder. The init block then copies each child
 * view into a mutable field, so a binder can fill the row without looking views up again.
 */
package cn.torsavio.albedor.android.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsavio.sdk.databinding.AlbedorPayHistoryItemBinding

class PayHistoryViewHolder(payHistoryItemBinding: AlbedorPayHistoryItemBinding) :
    RecyclerView.ViewHolder(payHistoryItemBinding.root) {
    var packageName: TextView
    var price: TextView
    var time: TextView
    var orderStatus: TextView
    var server: TextView
    var role: TextView
    var payway: TextView
    var orderId: TextView
    var copy: TextView
    var contentParent: LinearLayout
    var titleParent: RelativeLayout


    /**
     * Every field is assigned here, which lets the non-null properties skip initializers, and the
     * holder keeps no reference to the binding itself.
     */
    init {
        packageName = payHistoryItemBinding.albedorPayName
        price = payHistoryItemBinding.albedorPayPrice
        time = payHistoryItemBinding.albedorPayTime
        orderStatus = payHistoryItemBinding.albedorPayOrderstatus
        server = payHistoryItemBinding.albedorPayServer
        role = payHistoryItemBinding.albedorPayRole
        payway = payHistoryItemBinding.albedorPayPayway
        orderId = payHistoryItemBinding.albedorPayId
        copy = payHistoryItemBinding.albedorPayCopy
        contentParent = payHistoryItemBinding.albedorPayContentParent
        titleParent = payHistoryItemBinding.albedorPayTitleParent
    }
}
