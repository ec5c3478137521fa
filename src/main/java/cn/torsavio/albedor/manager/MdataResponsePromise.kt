/*
 * Turns the outcome of an mdata HTTP call into a promise of a parsed JSON element. Callers pass a
 * received response to handleResponse or a transport failure to handleError. Both end in resolve
 * or reject, and the overridden reject unwraps each error to its properReason before the promise
 * settles.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.http.RestfulHttpResponse
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.udp.UdpApiError
import cn.torsavio.albedor.udp.badResponseError
import cn.torsavio.albedor.udp.networkError
import cn.torsavio.albedor.udp.noResponseError
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Waitable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Promise for mdata API responses.
 */
internal open class MdataResponsePromise(
    waitFor: Waitable? = null,
) : Promise<JsonElement>(waitFor) {
    /**
     * Anything other than a UdpApiError throws here instead of rejecting.
     */
    override fun reject(reason: Throwable) {
        if (reason !is UdpApiError){
            throw Throwable("UdpApiPromise only accept UdpApiError to reject")
        }
        super.reject(reason.properReason)
    }

    fun handleResponse(response: RestfulHttpResponse) {
        // Example: a 200 with valid JSON resolves. A 200 with an unparseable body, or a 404 with a
        // body, rejects with badResponseError. A non-200 with an empty body gives noResponseError.
        if (response.statusCode == 200) {
            //  解析JSON异常
            try {
                resolve(Json.parseToJsonElement(response.body))
            } catch (e: Throwable) {
                merror("parse error=${e.message} code = ${response.statusCode}")
                reject(badResponseError)
            }
        } else if (response.body.isEmpty()) {
            reject(noResponseError)
        } else {
            merror("response error=${response.body} code = ${response.statusCode}")
            reject(badResponseError)
        }
    }

    fun handleError(reason: Throwable) {
        if (reason.message.isNullOrBlank()){
            reject(networkError)
        } else {
            merror("error=${reason.message}")
            reject(badResponseError)
        }
    }
}
