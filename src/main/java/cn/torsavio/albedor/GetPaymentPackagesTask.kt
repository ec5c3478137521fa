/*
 * Stateless singleton task that returns paymentService.getPackages unchanged, as a promise of the
 * PackageSet, adding no handler of its own.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.utils.PromiseInterface

internal object GetPaymentPackagesTask : () -> PromiseInterface<PackageSet> {
    override fun invoke(): PromiseInterface<PackageSet> {
        return ServiceManager.paymentService.getPackages()
    }
}
