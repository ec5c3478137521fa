/*
 * Shows the player's recharge order history in a list. onCreate picks one of two layouts from the
 * remote config, attaches a PayHistoryAdapter to the RecyclerView, then calls getPayHistory.
 * getPayHistory pushes the fetched orders into the view model, and the view model's observer is
 * what feeds the adapter.
 */
package cn.torsavio.albedor.android.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsavio.sdk.R
import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.adapter.PayHistoryAdapter
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.viewmodel.AlbeDorViewModel
import com.torsavio.sdk.databinding.AlbedorPayHistoryCustomBinding
import com.torsavio.sdk.databinding.AlbedorPayHistoryDefaultBinding
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.tracking.GAAnalytics

class AlbeDorPayHistoryActivity : AlbeDorBaseActivity() {
    private var viewModel: AlbeDorViewModel<List<PayOrder>>? = null
    private var adapter: PayHistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val albedorPayHistoryCustomBinding = AlbedorPayHistoryCustomBinding.inflate(layoutInflater)
        val payHistoryDefaultBinding = AlbedorPayHistoryDefaultBinding.inflate(layoutInflater)
        // A missing remote config counts as the default style. Only the game style loads
        // gameStyleBackgroundURL into customBg with Glide.
        val isGameStyle = AlbeDorBridge.remoteConfig?.isGameStyle ?: false
        if (isGameStyle) {
            setContentView(albedorPayHistoryCustomBinding.root)
            val imageAddress = AlbeDorBridge.remoteConfig?.gameStyleBackgroundURL
            Glide.with(this@AlbeDorPayHistoryActivity).load(imageAddress).into(albedorPayHistoryCustomBinding.customBg)
        } else {
            setContentView(payHistoryDefaultBinding.root)
        }
        initializeToolBar(getString(R.string.albedor_recharge_record))
        viewModel = ViewModelProvider(this)[AlbeDorViewModel<List<PayOrder>>().javaClass]
        // The adapter is created only after this registration, so the observer reaches it with a
        // safe call. Each emitted list replaces the adapter data and redraws every row.
        viewModel?.recentData()?.observe(this) {
            adapter?.data = it
            adapter?.notifyDataSetChanged()
        }
        adapter = PayHistoryAdapter(
            this, emptyList()
        )
        adapter!!.setOnItemClickListener(object : OnItemClickListener<PayOrder> {
            override fun onItemClick(view: View?, data: PayOrder) {
            }
        })
        // The RecyclerView is looked up by id in whichever layout was set as content, so both
        // layouts need a RecyclerView with this id.
        findViewById<RecyclerView>(R.id.albedor_pay_history_layout).apply {
            layoutManager = LinearLayoutManager(this@AlbeDorPayHistoryActivity)
            adapter = this@AlbeDorPayHistoryActivity.adapter
        }
        getPayHistory()
    }

    override fun onResume() {
        super.onResume()
        GAAnalytics.INSTANCE.logEvent("user_center_charge_records_open")
    }

    private fun getPayHistory() {
        // When the core is absent, nothing is requested and the loading overlay is never shown.
        AlbeDorBridge.baseAlbeDor?.also { albeDorCore ->
            this@AlbeDorPayHistoryActivity.isShowLoadingOverlay(true)
            // Each result from then is appended as a new list. eventually publishes whatever was
            // gathered, which stays empty if the request produced nothing.
            var newList: List<PayOrder> = ArrayList()
            val promise = albeDorCore.getHistoryOrders()
            promise.then {
                newList = newList.plus(it)
            }
            // Failures are ignored; whatever was collected is still shown.
            promise.otherwise { }
            promise.eventually {
                // The view model and adapter updates are posted to the main thread, because the
                // promise callbacks are not assumed to run there.
                runOnUiThread {
                    viewModel?.updateData(newList)
                    // Example: with 2 orders the first row is opened, while with 0 or 3 orders the
                    // open position is left unchanged.
                    when (newList.size) {
                        1, 2 -> adapter?.openPosition = 0
                        else -> {}
                    }
                    this@AlbeDorPayHistoryActivity.isShowLoadingOverlay(false)
                }
            }
        }
    }
}
