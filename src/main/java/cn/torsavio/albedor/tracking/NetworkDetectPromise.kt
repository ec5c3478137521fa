/*
 * Wraps a callback-based detection in a Promise. The action starts at construction; a non-empty
 * list resolves the promise and an empty list rejects it.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Waitable

class NetworkDetectPromise(
    detectTarget: String,
    runDetectAction: (String, (List<String>) -> Unit) -> Waitable
) : Promise<List<String>>() {
    private var asyncReq: Waitable

    init {
        this.asyncReq = runDetectAction(detectTarget) { list ->
            mdebug("[runDetectAction] $list")
            if (list.isEmpty()) {
                reject(Throwable("list is empty"))
            } else {
                resolve(list)
            }
        }
    }

    @Throws(InterruptedException::class)
    override fun await() {
        super.await()
        // Waits for the promise first, then for the action's own Waitable.
        asyncReq.await()
    }
}
