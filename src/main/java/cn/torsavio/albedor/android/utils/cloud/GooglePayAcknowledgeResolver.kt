/*
 * Adapts a Promise<GooglePayAcknowledgeResult> into a resolve callback that takes a Rejectable and
 * a raw JsonElement. It decodes the element with JSON.stableJSON and resolves the wrapped promise
 * with the result, leaving the Rejectable unused.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.android.utils.cloud.entity.GooglePayAcknowledgeResult
import cn.torsavio.albedor.entities.JSON
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class GooglePayAcknowledgeResolver(
    private val promise: Promise<GooglePayAcknowledgeResult>
) : (Rejectable, JsonElement) -> Unit {
    override fun invoke(rejectable: Rejectable, element: JsonElement) {
        promise.resolve(JSON.stableJSON.decodeFromJsonElement<GooglePayAcknowledgeResult>(element))
    }
}
