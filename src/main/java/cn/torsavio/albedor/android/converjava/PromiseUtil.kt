/*
 * Bridges a PromiseInterface to a MarsCallback by registering then, otherwise and eventually
 * handlers that call onSuccess, onFailure and eventually.
 */
package cn.torsavio.albedor.android.converjava

import cn.torsavio.albedor.utils.PromiseInterface

object PromiseUtil {
    fun <T> convertCallback(p: PromiseInterface<T>, callback: MarsCallback<T>) {
        p.then {
            callback.onSuccess(it)
        }
        p.otherwise{
            callback.onFailure(it)
        }
        p.eventually{
            callback.eventually()
        }
    }
}
