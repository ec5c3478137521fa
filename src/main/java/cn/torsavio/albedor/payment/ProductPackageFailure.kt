/*
 * Failure callback for the package lookup: it logs the error message, or an empty string when the
 * error has none, then rejects the waiting promise with the same error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 获取商品包 失败回调
 *
 */
internal class ProductPackageFailure(
    private val promise: Promise<PaymentPackage>
): (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(pi: PromiseInterface<Unit>, e: Throwable) {
        merror(e.message ?: "")
        promise.reject(e)
    }
}
