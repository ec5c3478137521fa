/*
 * Shows a list of payment channels and lets the user pick one, reporting the choice or a
 * cancellation through a promise kept in the companion. startSelf refuses to start while an
 * earlier choice is still pending; otherwise it stores a new promise and the channel list and
 * launches the activity. onCreate reads that stored list. A null or empty list shows a notice, and
 * a non-empty one fills a list laid out horizontally in landscape and vertically in portrait.
 * Tapping a channel resolves the promise, the close button or back key rejects it, and both finish
 * the activity.
 */
package cn.torsavio.albedor.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper

import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.adapter.PaymentPackageAdapter
import cn.torsavio.albedor.android.utils.DisplayUtil
import cn.torsavio.albedor.android.view.GalleryItemDecoration
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import com.torsavio.sdk.databinding.AlbedorPayGameshopBinding

class AlbeDorPaymentChannelActivity : AlbeDorBaseActivity() {

    private var channelAdapter: PaymentPackageAdapter? = null
    private val payGameShopBinding by lazy { AlbedorPayGameshopBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(payGameShopBinding.root)

        // The shop panel stays hidden until one of the two branches below decides what to show.
        payGameShopBinding.albedorPayGameShop.visibility = View.INVISIBLE
        payGameShopBinding.albedorClose.setOnClickListener { onBackKeyClick() }
        if (channelList.isNullOrEmpty()) showExceptionUI() else updateUI()
    }

    private fun showExceptionUI() {
        mdebug("$TAG -> showExceptionUI()")

        payGameShopBinding.albedorPayGameShop.visibility = View.VISIBLE
        payGameShopBinding.albedorPayNotice.visibility = View.VISIBLE
        // The reload button only logs and does not fetch channels again.
        payGameShopBinding.albedorPayReload.setOnClickListener {
            mdebug("$TAG -> showExceptionUI -> onClick -> reloadPackage()")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateUI() {
        val list = channelList ?: return
        payGameShopBinding.albedorPayGameShop.visibility = View.VISIBLE

        // The adapter starts empty and gets the list only after the RecyclerView is configured,
        // and a full refresh then draws it.
        channelAdapter = PaymentPackageAdapter(this, emptyList())
        channelAdapter?.setOnItemClickListener(object : OnItemClickListener<PayChannel> {
            override fun onItemClick(v: View?, t: PayChannel) {
                activityPromise?.resolve(t)
                finish()
            }
        })

        payGameShopBinding.albedorPayChannelList.also {
            val config = resources.configuration
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearSnapHelper().attachToRecyclerView(it)
                it.addItemDecoration(GalleryItemDecoration())
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            } else {
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                val height = DisplayUtil.getDisplayMetrics(this).heightPixels
                // item height: 84dp, plus 32dp
                val calculatorHeight = list.size * DisplayUtil.dip2px(84f, DisplayUtil.getDisplayMetrics(this).density) +
                    DisplayUtil.dip2px(32f, DisplayUtil.getDisplayMetrics(this).density)
                val maxHeight = height * 0.66
                val expectHeight = if (calculatorHeight > maxHeight) maxHeight.toInt() else calculatorHeight
                it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expectHeight)
            }
            it.adapter = channelAdapter
        }
        channelAdapter?.data = list
        channelAdapter?.notifyDataSetChanged()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every back press is treated as a cancel and consumed, and other keys return false
        // whatever the base handling returned.
        super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyClick()
            return true
        }
        return false
    }

    private fun onBackKeyClick() {
        activityPromise?.reject(Throwable("User cancel"))
        finish()
    }

    companion object {
        val TAG: String = AlbeDorPaymentChannelActivity::class.java.name

        private var activityPromise: Promise<PayChannel>? = null
        private var channelList: List<PayChannel>? = null

        fun startSelf(activity: Activity, channelList: List<PayChannel>): PromiseInterface<PayChannel> {
            activityPromise?.also {
                // A still-pending earlier promise makes this call return an already rejected
                // promise without launching another screen.
                if (it.state == PromiseInterface.PromiseState.PENDING) {
                    mdebug("$TAG-startSelf()- activityPromise.state = ${it.state.name} -> The transaction is in progress. Please do not repeat the operation.")
                    return Promise<PayChannel>().apply { reject(Throwable("The transaction is in progress. Please do not repeat the operation.")) }
                }
            }
            activityPromise = Promise()
            activity.startActivity(Intent().setClass(activity, AlbeDorPaymentChannelActivity::class.java))
            // This is set after startActivity but read in onCreate, which runs later, so the new
            // screen sees this list.
            this.channelList = channelList
            return activityPromise!!
        }
    }

}
