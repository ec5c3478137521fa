/*
 * Called when the pre-purchase check fails; it rejects the waiting promise with a fixed
 * real-name-authentication error.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.utils.Promise

/**
 * 前置验证失败回调
 *
 */
internal class PrePurchaseVerificationRejected(
    private val promise: Promise<Unit>
): () -> Unit {
    override fun invoke() {
        promise.reject(Throwable("No Real Name Authentication"))
    }
}
