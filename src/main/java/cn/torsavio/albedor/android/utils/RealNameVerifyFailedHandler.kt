/*
 * Failure callback for real-name verification that shows a long toast whose text depends on the
 * error type, with ReRealNameVerificationReason getting its own message and every other error a
 * generic retry prompt.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.reasons.ReRealNameVerificationReason
import cn.torsavio.albedor.utils.PromiseInterface

internal object RealNameVerifyFailedHandler :
    ((PromiseInterface<AntiAddiction>, Throwable) -> Unit) {
    override fun invoke(promiseInterface: PromiseInterface<AntiAddiction>, it: Throwable) {
        // The promise argument is never read here, so only the toast is shown.
        if (it is ReRealNameVerificationReason) {
            ToastUtil.showL("身份证号已被认证")
        } else {
            ToastUtil.showL("身份验证失败，请重试")
        }
    }
}
