/*
 * Failure callback for the package-set request; it rejects the waiting PackageSet promise with the
 * received error, unchanged.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

internal class PackagesFailure(
    private val resultPromise: Promise<PackageSet>
): (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(pi: PromiseInterface<Unit>, e: Throwable) {
        resultPromise.reject(e)
    }
}
