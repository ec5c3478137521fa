/*
 * Receives a promise's success value or failure, plus a completion call.
 */
package cn.torsavio.albedor.android.converjava

interface MarsCallback<T>{
    fun onFailure(e: Throwable)
    fun onSuccess(t: T)
    fun eventually()
}
