/*
 * Adapts a Fuel cancellable request to Waitable, so await blocks by joining that request until it
 * completes.
 */
package cn.torsavio.albedor.http

import cn.torsavio.albedor.utils.Waitable
import com.github.kittinunf.fuel.core.requests.CancellableRequest

class FuelBlockingHelper(private var request: CancellableRequest): Waitable() {
    override fun await() {
        request.join()
    }
}
