/*
 * Collects the channel of each package in the fetched set whose productId matches the incomplete
 * package and resolves the promise with that list, kept in set order.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.payment.entities.PackageSet
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

/**
 * 获取商品通道列表成功回调
 *
 */
internal class ProductChannelListSuccess(
    private val promise: Promise<List<PayChannel>>,
    private val incompletePackage: PaymentPackage
): (Rejectable, PackageSet) -> Unit {
    override fun invoke(r: Rejectable, v: PackageSet) {
        val channelList = mutableListOf<PayChannel>()
        // Only productId is compared, not channel codes, and duplicate channels are kept as they
        // appear.
        v.packageList.forEach {pp ->
            if(pp.productId == incompletePackage.productId) {
                channelList.add(pp.channel)
            }
        }
        // Zero matches rejects with a message naming the productId, so this callback never
        // resolves with an empty list.
        if(channelList.isNotEmpty()) {
            promise.resolve(channelList)
        } else {
            promise.reject(Throwable("ChannelList is Empty: ${incompletePackage.productId}"))
        }
    }
}
