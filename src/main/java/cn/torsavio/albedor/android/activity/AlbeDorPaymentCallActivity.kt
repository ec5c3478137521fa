/*
 * Runs one purchase for a product id passed by intent and reports the outcome through a promise
 * kept in the companion. startSelf must come first: it stores a fresh promise and launches the
 * activity. onCreate then reads the extras and calls purchase on the bridge's base object while a
 * loading overlay is shown. It settles the stored promise from the purchase's success or failure,
 * then hides the overlay and finishes.
 */
package cn.torsavio.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.torsavio.albedor.android.utils.CallbackManager
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

import com.torsavio.sdk.R

class AlbeDorPaymentCallActivity : AlbeDorBaseActivity() {

    private var gameProductId: String = ""
    private var gameExtension: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no base object on the bridge, onCreate stops here, so no purchase starts and the
        // stored promise is left unsettled.
        val baseAlbeDor = AlbeDorBridge.baseAlbeDor ?: return
        // Missing extras and a null extension both become an empty string.
        gameProductId = intent.extras?.getString("gameProductId", "") ?: ""
        gameExtension = intent.extras?.getString("gameExtension", "") ?: ""
        setContentView(R.layout.albedor_empty)
        isShowLoadingOverlay(true)
        val purchasePromise = baseAlbeDor.purchase(PaymentPackage(gameProductId).also { it.extensionParam = gameExtension }, PurchaseEvent.DELIVERED)
        purchasePromise.then { activityPromise?.resolve(it) }
        purchasePromise.otherwise { activityPromise?.reject(it) }
        purchasePromise.eventually {
            isShowLoadingOverlay(false)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Replaced on each startSelf call, so only the most recently started purchase is reported
         * to its caller.
         */
        private var activityPromise: Promise<PurchaseResult>? = null

        fun startSelf(activity: Activity, productId: String, extensionParam: String?): PromiseInterface<PurchaseResult> {
            activityPromise = Promise()
            activity.startActivity(
                Intent()
                    .setClass(activity, AlbeDorPaymentCallActivity::class.java)
                    .putExtra("gameProductId", productId)
                    .putExtra("gameExtension", extensionParam)
            )
            return activityPromise!!
        }
    }
}
