/*
 * Success handler for a consume request: it decodes the JSON reply into a GooglePayConsumeResult
 * using the shared stableJSON configuration and resolves the stored promise with it. If the reply
 * does not fit that type, decoding throws and the promise is not resolved.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayConsumeResult
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class GooglePayConsumeThen(
    private val promise: Promise<GooglePayConsumeResult>
) : (Rejectable, JsonElement) -> Unit {

    override fun invoke(rejectable: Rejectable, it: JsonElement) {
        promise.resolve(JSON.stableJSON.decodeFromJsonElement<GooglePayConsumeResult>(it))
    }
}
