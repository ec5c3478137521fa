/*
 * Supplies PayCountry rows to a RecyclerView inside the payment channel activity.
 * onCreateViewHolder inflates a country item binding and wraps it in a PaymentCountryViewHolder.
 * getItemCount follows the size of the shared mutable list, so changes to that list reach the
 * screen only after the adapter is notified.
 */
package cn.torsavio.albedor.android.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.android.activity.AlbeDorPaymentChannelActivity
import cn.torsavio.albedor.payment.entities.PayCountry

import com.torsavio.sdk.databinding.AlbedorPaymentCountryItemBinding

class PaymentCountryAdapter(
    var activity: AlbeDorPaymentChannelActivity,
    var data: MutableList<PayCountry>
) :
    RecyclerView.Adapter<PaymentCountryViewHolder>() {
    private var itemListener: OnItemClickListener<PayCountry>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<PayCountry>) {
        itemListener = listener
    }

    override fun onBindViewHolder(holder: PaymentCountryViewHolder, position: Int) {
        val country = data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCountryViewHolder {
        // attachToParent is false because RecyclerView adds the row itself, but passing the parent
        // still gives the row its layout params.
        val binding: AlbedorPaymentCountryItemBinding =
            AlbedorPaymentCountryItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PaymentCountryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
