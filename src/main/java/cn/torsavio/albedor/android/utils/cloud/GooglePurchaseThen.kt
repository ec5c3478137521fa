/*
 * Success handler for a purchase request: it decodes the JSON reply with stableJSON into a
 * GooglePayResult and resolves the stored promise with it. A mismatched reply makes decoding
 * throw, and the promise is left unresolved.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayResult
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class GooglePurchaseThen(
    private val promise: Promise<GooglePayResult>
) : (Rejectable, JsonElement) -> Unit {

    override fun invoke(rejectable: Rejectable, it: JsonElement) {
        promise.resolve(JSON.stableJSON.decodeFromJsonElement<GooglePayResult>(it))
    }
}
