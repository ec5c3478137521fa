/*
 * Success callback that hands the history-orders response, together with the promise awaiting the
 * orders, to PaymentService.handleHistoryOrdersResponse and does no parsing itself.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement

internal class HistoryOrdersSuccess(
    private val resultPromise: Promise<Array<PayOrder>>
): (Rejectable, JsonElement) -> Unit {
    override fun invoke(r: Rejectable, ele: JsonElement) {
        PaymentService.handleHistoryOrdersResponse(ele, resultPromise)
    }
}
