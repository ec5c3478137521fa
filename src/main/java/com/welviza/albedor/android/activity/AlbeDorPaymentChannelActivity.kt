/*
 * Lets the player pick a payment channel and hands the choice back through a promise. startSelf
 * records the channel list and a promise in companion fields, then launches this activity.
 * onCreate shows the list, or a notice when the list is empty. Tapping a channel resolves the
 * promise with that PayChannel, while the close button and the back key reject it with "User
 * cancel"; each of these paths then finishes the activity. Only one selection may be pending at a
 * time.
 */
package com.welviza.albedor.android.activity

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
import com.welviza.albedor.android.adapter.OnItemClickListener
import com.welviza.albedor.android.adapter.PaymentPackageAdapter
import com.welviza.albedor.android.utils.DisplayUtil
import com.welviza.albedor.android.view.GalleryItemDecoration
import com.welviza.albedor.databinding.AlbedorPayGameshopBinding
import com.welviza.albedor.logging.mdebug
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

internal class AlbeDorPaymentChannelActivity : AlbeDorBaseActivity() {
    /**
     * The binding is inflated lazily on first use, which is the setContentView call in onCreate.
     */
    private val payGameShopBinding by lazy {
        AlbedorPayGameshopBinding.inflate(layoutInflater)
    }
    private var channelAdapter: PaymentPackageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(payGameShopBinding.root)
        // The shop stays invisible until updateUI or showExceptionUI decides what to show.
        payGameShopBinding.albedorPayGameShop.visibility = View.INVISIBLE
        payGameShopBinding.albedorClose.setOnClickListener {
            onBackKeyClick()
        }
        // A null list is treated the same as an empty one and leads to the notice.
        if (channelList.orEmpty().isNotEmpty()) {
            updateUI()
        } else {
            showExceptionUI()
        }
    }

    private fun showExceptionUI() {
        mdebug("$TAG -> showExceptionUI()")
        payGameShopBinding.albedorPayGameShop.visibility = View.VISIBLE
        payGameShopBinding.albedorPayNotice.visibility = View.VISIBLE
        payGameShopBinding.albedorPayReload.setOnClickListener {
            mdebug("$TAG -> showExceptionUI -> onClick -> reloadPackage()")
        }
    }

    private fun updateUI() {
        if (channelList != null) {
            payGameShopBinding.albedorPayGameShop.visibility = View.VISIBLE
            // The adapter starts empty. It receives channelList at the end of updateUI, after the
            // RecyclerView's layout manager and adapter are set.
            channelAdapter = PaymentPackageAdapter(
                this@AlbeDorPaymentChannelActivity,
                emptyList()
            )
            channelAdapter?.setOnItemClickListener(object : OnItemClickListener<PayChannel> {
                override fun onItemClick(view: View?, data: PayChannel) {
                    // The selected channel settles the caller's promise, and finish then removes
                    // the screen.
                    activityPromise?.resolve(data)
                    finish()
                }
            })
            payGameShopBinding.albedorPayChannelList.apply {
                // Landscape shows the channels as a horizontal row that snaps to the nearest item.
                // Portrait uses a vertical list whose height is computed below.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LinearSnapHelper().attachToRecyclerView(this)
                    addItemDecoration(GalleryItemDecoration())
                    layoutManager = LinearLayoutManager(
                        this@AlbeDorPaymentChannelActivity, LinearLayoutManager.HORIZONTAL, false
                    )
                } else {
                    layoutManager = LinearLayoutManager(
                        this@AlbeDorPaymentChannelActivity, LinearLayoutManager.VERTICAL, false
                    )
                    val dm = this@AlbeDorPaymentChannelActivity.let { DisplayUtil.getDisplayMetrics(it) }
                    // This is the height needed to show every row: the channel count times dip2px
                    // of 84, plus dip2px of 32, both at the display density.
                    val channelAdapterMatchHeight = channelList!!.size * DisplayUtil.dip2px(
                        84f, dm.density
                    ) + DisplayUtil.dip2px(
                        32f, DisplayUtil.getDisplayMetrics(this@AlbeDorPaymentChannelActivity).density
                    )
                    val channelAdapterMinHeight: Int = (dm.heightPixels * 0.66).toInt()
                    // The list gets the smaller of the needed height and 66% of the screen height.
                    // Example: on a 1920 px tall screen the cap is 1267 px, so a list needing 1500
                    // px is held to 1267 and scrolls, while one needing 700 px keeps 700.
                    val realAdapterHeight: Int =
                        if (channelAdapterMatchHeight > channelAdapterMinHeight) channelAdapterMinHeight
                        else channelAdapterMatchHeight
                    layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realAdapterHeight)
                }
                adapter = channelAdapter
            }
            channelAdapter?.setData(channelList!!)
            channelAdapter?.notifyDataSetChanged()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Super is still called, but the back key is consumed here so the cancel path runs instead
        // of plain back handling. Other keys return false.
        super.onKeyDown(keyCode, event)
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackKeyClick()
                return true
            }
            else -> {
                return false
            }
        }
    }

    private fun onBackKeyClick() {
        // Rejecting settles the promise, so a later startSelf is no longer blocked by the pending
        // check.
        activityPromise?.reject(Throwable("User cancel"))
        finish()
    }

    internal companion object {
        /**
         * These fields are shared across instances and outlive the activity. They are replaced
         * only by the next startSelf.
         */
        private var channelList: List<PayChannel>? = null
        private var activityPromise: Promise<PayChannel>? = null
        val TAG: String = AlbeDorPaymentChannelActivity::class.java.name

        fun startSelf(
            activity: Activity, channelList: List<PayChannel>
        ): PromiseInterface<PayChannel> {
            // A second call while a selection is pending gets its own already rejected promise.
            // The pending promise and the open screen are left as they are.
            if (activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                mdebug("$TAG-startSelf()- activityPromise.state = ${activityPromise?.state?.name} -> The transaction is in progress. Please do not repeat the operation.")
                return Promise<PayChannel>().also {
                    it.reject(Throwable("The transaction is in progress. Please do not repeat the operation."))
                }
            }
            val promise = Promise<PayChannel>().also { activityPromise = it }
            activity.startActivity(
                Intent().setClass(
                    activity, AlbeDorPaymentChannelActivity::class.java
                )
            )
            // channelList is assigned after startActivity. onCreate reads it when the launched
            // activity is created, which happens after this call returns when startSelf runs on
            // the main thread.
            this.channelList = channelList
            return promise
        }
    }
}
