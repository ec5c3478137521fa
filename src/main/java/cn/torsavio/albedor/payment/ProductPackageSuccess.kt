/*
 * Finds, in the fetched package set, the package matching the incomplete one by productId, channel
 * code and channel subCode, and resolves the promise with that package.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

/**
 * 获取商品包 成功回调
 *
 */
internal class ProductPackageSuccess(
    private val incompletePackage: PaymentPackage,
    private val promise: Promise<PaymentPackage>
): (Rejectable, PackageSet) -> Unit {
    override fun invoke(r: Rejectable, v: PackageSet) {
        v.packageList.forEach {pp ->
            if(pp.productId == incompletePackage.productId &&
                pp.channel.code == incompletePackage.channel.code &&
                pp.channel.subCode == incompletePackage.channel.subCode) {
                // The fetched package takes the caller's extensionParam, replacing whatever value
                // it held.
                pp.extensionParam = incompletePackage.extensionParam
                // Resolves with the set's own object, now changed, rather than with the incomplete
                // package.
                promise.resolve(pp)
            }
        }
    }
}
