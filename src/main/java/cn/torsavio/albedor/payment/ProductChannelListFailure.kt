/*
 * Failure callback for the channel-list lookup that rejects the waiting list promise with the same
 * error the package request produced.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * 获取商品通道列表失败回调
 *
 */
internal class ProductChannelListFailure(
    private val promise: Promise<List<PayChannel>>
): (PromiseInterface<Unit>, Throwable) -> Unit {
    override fun invoke(pi: PromiseInterface<Unit>, e: Throwable) {
        promise.reject(e)
    }
}
