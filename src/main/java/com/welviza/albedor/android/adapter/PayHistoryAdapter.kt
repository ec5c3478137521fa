/*
 * Binds PayOrder entries into expandable rows of a purchase-history RecyclerView. Each row shows
 * goods, price, time and status. Tapping the title toggles a detail section with server, role,
 * channel and order id, and openPosition records the one expanded row. Expanding a row asks the
 * adapter to rebind the previously open position so its details collapse. The copy button puts the
 * order id on the clipboard and echoes it in a toast.
 */
package com.welviza.albedor.android.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welviza.albedor.R
import com.welviza.albedor.android.activity.AlbeDorPayHistoryActivity
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.android.utils.ToastUtil
import com.welviza.albedor.databinding.AlbedorPayHistoryItemBinding
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PurchaseStatus
import java.text.SimpleDateFormat
import java.util.Locale

class PayHistoryAdapter(var activity: AlbeDorPayHistoryActivity, var data: List<PayOrder>) :
    RecyclerView.Adapter<PayHistoryViewHolder>() {
    private var itemListener: OnItemClickListener<PayOrder>? = null
    /**
     * Index of the single expanded row; -1 means every row is collapsed.
     */
    var openPosition: Int = -1

    fun setOnItemClickListener(listener: OnItemClickListener<PayOrder>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PayHistoryViewHolder, position: Int) {
        data[position].let {
            // Rewards are appended only when present and not "0". For example, goods "100" with
            // rewards "20" shows "100+20", while rewards "0" shows just "100".
            if (it.virtualGoodsRewards.isNotEmpty() && it.virtualGoodsRewards != "0") {
                holder.packageName.text = "${it.virtualGoods}+${it.virtualGoodsRewards}"
            } else {
                holder.packageName.text = it.virtualGoods
            }
            holder.price.text = "${it.currency}  ${it.amount}"
            // payTime is given in seconds
            holder.time.text =
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(it.payTime.toLong() * 1000)
            // Only PURCHASED maps to the completed label; every other status shows the
            // albedor_order_status_purchased text.
            when (it.channelPurchaseStatus) {
                PurchaseStatus.PURCHASED -> {
                    holder.orderStatus.text = activity.getString(R.string.albedor_order_status_completed)
                }
                else -> {
                    holder.orderStatus.text = activity.getString(R.string.albedor_order_status_purchased)
                }
            }

            holder.server.text = it.gameServer
            holder.role.text = it.roleName
            holder.payway.text = it.channelName
            holder.orderId.text = it.orderId
            holder.copy.setOnClickListener { _ ->
                val clipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText(null, it.orderId)
                clipboardManager.setPrimaryClip(clipData)
                ToastUtil.showL(activity.getString(R.string.albedor_order_id) + it.orderId)
            }
            // Visibility is set on every bind because a recycled holder may still show another
            // row's expanded state.
            if (openPosition == position) {
                holder.contentParent.visibility = View.VISIBLE
            } else {
                holder.contentParent.visibility = View.GONE
            }
            holder.titleParent.setOnClickListener { _ ->
                if (openPosition == position) {
                    holder.contentParent.visibility = View.GONE
                    openPosition = -1
                } else {
                    // The rebind happens on a later layout pass, after openPosition has moved to
                    // this row, so the old row no longer matches and collapses.
                    notifyItemChanged(openPosition)
                    holder.contentParent.visibility = View.VISIBLE
                    openPosition = position
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayHistoryViewHolder {
        return PayHistoryViewHolder(
            AlbedorPayHistoryItemBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
            ).let {
                // Theme styling is applied once when a holder is created, not on each bind.
                ThemeUtil.refreshAllView(it.root)
                it
            })
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
