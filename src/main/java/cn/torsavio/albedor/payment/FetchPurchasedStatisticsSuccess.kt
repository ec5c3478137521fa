/*
 * Success callback that turns the response's "result" object into PurchasedStatistics and returns
 * it, so the promise chain carries the statistics onward.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.PurchasedStatistics
import cn.torsavio.albedor.reasons.InvalidResponseReason
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 获取累计充值金额成功回调
 *
 */
object FetchPurchasedStatisticsSuccess: (Rejectable, JsonElement) -> PurchasedStatistics {
    override fun invoke(r: Rejectable, ele: JsonElement): PurchasedStatistics {
        // A response without a "result" key throws InvalidResponseReason rather than building
        // empty statistics.
        val js = ele.jsonObject["result"] ?: throw InvalidResponseReason()
        return PurchasedStatistics(js)
    }
}
