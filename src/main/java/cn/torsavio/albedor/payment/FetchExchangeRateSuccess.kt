/*
 * Success callback for an exchange-rate request: it builds an ExchangeRate from the response JSON
 * and stores it in Globals, replacing any earlier rate.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.entities.ExchangeRate
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement

/**
 * 获取汇率成功回调
 *
 */
object FetchExchangeRateSuccess: (Rejectable, JsonElement) -> Unit {
    override fun invoke(r: Rejectable, ele: JsonElement) {
        val er = ExchangeRate(ele)
        Globals.exchangeRate = er
    }
}
