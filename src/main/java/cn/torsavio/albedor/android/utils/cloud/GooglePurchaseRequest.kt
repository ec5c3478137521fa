/*
 * Starts a Google Play purchase for one PayOrder and product id, and returns a promise of the
 * decoded GooglePayResult. invoke derives the product type from the package type and packs the ids
 * and price details into a string map. It sends that map as a GOOGLE_PAY message through the same
 * send-or-queue path the other Google Pay requests use. GooglePurchaseThen decodes the reply, and
 * failures reach GooglePurchaseOtherwise.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayResult
import cn.torsavio.albedor.android.utils.cloud.message.MassageManager
import cn.torsavio.albedor.android.utils.cloud.message.MessageAction
import cn.torsavio.albedor.android.utils.cloud.message.SendMessage
import cn.torsavio.albedor.android.utils.cloud.utils.CloudMsgManager
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.payment.entities.PackageType
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class GooglePurchaseRequest(
    private val payOrder: PayOrder,
    private val productId: String,
) : () -> Promise<GooglePayResult> {

    override fun invoke(): Promise<GooglePayResult> {
        val promise = Promise<GooglePayResult>()

        // Only RSS packages map to "subs"; every other package type falls through to "inapp".
        val product_type = when (payOrder.paymentPackage.type) {
            PackageType.RSS -> "subs"
            else -> "inapp"
        }

        // The order id appears twice: once alone, and once at the end of a pipe-joined string of
        // price, currency and order id. For example, price 9.99, currency USD and order A1 give
        // "9.99|USD|A1".
        val map = mapOf(
            "product_id" to productId,
            "obfuscated_account_id" to payOrder.orderId,
            "obfuscated_profile_id" to "${payOrder.paymentPackage.payPrice}|${payOrder.paymentPackage.payCurrency}|${payOrder.orderId}",
            "product_type" to product_type
        )

        val manager = MassageManager
        val response = Promise<JsonElement>()
        val message = SendMessage(
            manager.generateMsgId(),
            MessageAction.GOOGLE_PAY.actionName,
            JSON.stableJSON.encodeToJsonElement(map)
        )
        // Send right away when connected, otherwise queue until the connection is ready
        if (manager.isConnected) {
            CloudMsgManager.getInstance().sendMsg(JSON.stableJSON.encodeToString(message))
            manager.messages[message] = response
        } else {
            manager.preMessages[message] = response
        }

        response.then(
            GooglePurchaseThen(promise)
        ).otherwise(
            GooglePurchaseOtherwise(promise)
        )

        return promise
    }
}
