/*
 * Shows payment orders in a RecyclerView as collapsible rows. onCreateViewHolder inflates the item
 * binding and applies the theme. onBindViewHolder fills in the title, price, time, status and
 * detail fields from a PayOrder, and wires up the copy button and a tap on the title. openPosition
 * tracks the single expanded row: tapping a title expands that row and rebinds the row that was
 * open before, while tapping the open row collapses it.
 */
package cn.torsavio.albedor.android.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.android.activity.AlbeDorPayHistoryActivity
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.android.utils.ToastUtil
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PurchaseStatus

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorPayHistoryItemBinding

import java.text.SimpleDateFormat
import java.util.Locale

class PayHistoryAdapter(
    var activity: AlbeDorPayHistoryActivity,
    var data: List<PayOrder>
) : RecyclerView.Adapter<PayHistoryViewHolder>() {
    private var itemListener: OnItemClickListener<PayOrder>? = null
    /**
     * Index of the expanded row, or -1 when no row is open.
     */
    var openPosition = -1

    fun setOnItemClickListener(listener: OnItemClickListener<PayOrder>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PayHistoryViewHolder, position: Int) {
        val payOrder = data[position]

        // Rewards are appended when they are non-empty and not "0": goods "60" with rewards "6"
        // shows "60+6", and rewards "0" shows just "60".
        holder.packageName.text = if (payOrder.virtualGoodsRewards.isNotEmpty() && "0" != payOrder.virtualGoodsRewards) {
            payOrder.virtualGoods + "+" + payOrder.virtualGoodsRewards
        } else {
            payOrder.virtualGoods
        }
        holder.price.text = payOrder.currency + "  " + payOrder.amount

        // payTime is read as seconds and multiplied by 1000 for milliseconds, so "90" becomes
        // 90000 ms. It is formatted in the default locale and time zone.
        holder.time.text = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(payOrder.payTime.toLong() * 1000)
        // PURCHASED shows the completed text, and every other status shows the purchased text.
        when (payOrder.channelPurchaseStatus) {
            PurchaseStatus.PURCHASED -> {
                holder.orderStatus.text = activity.getString(R.string.albedor_order_status_completed)
            }
            else -> {
                holder.orderStatus.text = activity.getString(R.string.albedor_order_status_purchased)
            }
        }
        holder.server.text = payOrder.gameServer
        holder.role.text = payOrder.roleName
        holder.payway.text = payOrder.channelName
        holder.orderId.text = payOrder.orderId
        holder.copy.setOnClickListener {
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the order id as plain text with no label, then toasts the order-id label
            // followed by the id.
            val mClipData = ClipData.newPlainText(null, payOrder.orderId)
            cm.setPrimaryClip(mClipData)
            ToastUtil.showL(activity.getString(R.string.albedor_order_id) + payOrder.orderId)
        }
        // Visibility is set on every bind because holders are recycled; otherwise a reused holder
        // would keep another row's expanded state.
        if (openPosition == position) {
            holder.contentParent.visibility = View.VISIBLE
        } else {
            holder.contentParent.visibility = View.GONE
        }
        holder.titleParent.setOnClickListener {
            // position is the one captured when this holder was bound.
            if (openPosition == position) {
                holder.contentParent.visibility = View.GONE
                openPosition = -1
            } else {
                // The rebind of the previously open row happens on a later layout pass, after
                // openPosition has changed below, so that row binds as collapsed.
                notifyItemChanged(openPosition)
                holder.contentParent.visibility = View.VISIBLE
                openPosition = position
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayHistoryViewHolder {
        val view = AlbedorPayHistoryItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        // The theme is applied once per created holder, not on each bind.
        ThemeUtil.refreshAllView(view.root)
        return PayHistoryViewHolder(view)
    }

    override fun getItemCount(): Int = data.size
}
