/*
 * Runs a single purchase of a game product for a caller. startSelf stores a fresh promise in the
 * companion and launches this activity with the product id and extension as extras. onCreate
 * builds a PaymentPackage, calls purchase and relays the outcome to the stored promise, then hides
 * the overlay and finishes. Activity results that reach this screen are handed to CallbackManager.
 */
package com.welviza.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.CallbackManager
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.payment.entities.PaymentPackage
import com.welviza.albedor.payment.entities.PurchaseEvent
import com.welviza.albedor.payment.entities.PurchaseResult
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

internal class AlbeDorPaymentCallActivity : AlbeDorBaseActivity() {
    private var gameProductId = ""
    private var gameExtension = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlbeDorBridge.albeDorCore?.also { albeDorCore ->
            gameProductId = intent.extras?.getString("gameProductId", "") ?: ""
            // Bundle.getString with a default returns the default for a null value, so a null
            // extensionParam passed to startSelf arrives here as an empty string.
            gameExtension = intent.extras?.getString("gameExtension", "") ?: ""
            setContentView(R.layout.albedor_empty)
            this@AlbeDorPaymentCallActivity.isShowLoadingOverlay(true)
            val pp = PaymentPackage(gameProductId).also { it.extensionParam = gameExtension }
            albeDorCore.purchase(pp, PurchaseEvent.DELIVERED).also { promise ->
                promise.then {
                    // Success and failure are both forwarded to the promise returned by startSelf,
                    // and eventually closes the screen in either case.
                    activityPromise?.resolve(it)
                }
                promise.otherwise {
                    activityPromise?.reject(it)
                }
                promise.eventually {
                    this@AlbeDorPaymentCallActivity.isShowLoadingOverlay(false)
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    internal companion object {
        /**
         * This is one shared slot. A second startSelf replaces it, after which a running purchase
         * settles only the newest caller's promise.
         */
        private var activityPromise: Promise<PurchaseResult>? = null

        fun startSelf(
            activity: Activity, productId: String, extensionParam: String?
        ): PromiseInterface<PurchaseResult> {
            // The promise is stored before startActivity, so onCreate, which runs later, finds it
            // in place.
            val promise = Promise<PurchaseResult>().apply { activityPromise = this }
            activity.startActivity(
                Intent().setClass(
                    activity, AlbeDorPaymentCallActivity::class.java
                ).putExtra(
                    "gameProductId", productId
                ).putExtra(
                    "gameExtension", extensionParam
                )
            )
            return promise
        }
    }
}
