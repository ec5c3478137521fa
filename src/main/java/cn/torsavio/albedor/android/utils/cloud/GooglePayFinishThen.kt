/*
 * Success handler for the finish request: it ignores the reply's content and resolves the Boolean
 * promise with true, so this path never produces false.
 */
package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable
import kotlinx.serialization.json.JsonElement

class GooglePayFinishThen(
    private val promise: Promise<Boolean>
) : (Rejectable, JsonElement) -> Unit {

    override fun invoke(rejectable: Rejectable, it: JsonElement) {
        promise.resolve(true)
    }
}
