/*
 * Success callback that forwards the package response, the waiting promise and the service
 * instance it was built with to PaymentService.handlePackagesResponse; the Rejectable argument
 * goes unused.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement

internal class PackagesSuccess(
    private val resultPromise: Promise<PackageSet>,
    private val service: PaymentService
): (Rejectable, JsonElement) -> Unit {
    override fun invoke(r: Rejectable, ele: JsonElement) {
        PaymentService.handlePackagesResponse(service, ele, resultPromise)
    }
}
