/*
 * Success callback that gives the USD-cost response and its waiting promise to
 * PaymentService.handleOrderUsdCostSuccess, delegating all handling there.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement

internal class OrderUsdCostSuccess(
    private val resultPromise: Promise<Double>
): (Rejectable, JsonElement) -> Unit {
    override fun invoke(r: Rejectable, ele: JsonElement) {
        PaymentService.handleOrderUsdCostSuccess(ele, resultPromise)
    }
}
