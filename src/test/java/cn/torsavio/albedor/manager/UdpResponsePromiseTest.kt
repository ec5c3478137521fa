package cn.torsavio.albedor.manager

import cn.torsavio.albedor.http.RestfulHttpResponse
import cn.torsavio.albedor.reasons.BadResponseReason
import cn.torsavio.albedor.reasons.CredentialMismatchReason
import cn.torsavio.albedor.reasons.NetworkErrorReason
import cn.torsavio.albedor.reasons.NoResponseReason
import cn.torsavio.albedor.reasons.PlayerBlockReason
import cn.torsavio.albedor.reasons.UserNotExistReason
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UdpResponsePromiseTest {
    private fun reasonOf(block: (UdpResponsePromise) -> Unit): Throwable? {
        var reason: Throwable? = null
        UdpResponsePromise().apply { otherwise { e -> reason = e } }.also(block)
        return reason
    }

    @Test
    fun aSuccessfulEnvelopeResolvesWithTheParsedBody() {
        var result = ""
        UdpResponsePromise().apply {
            then { json -> result = json.jsonObject["result"]!!.jsonObject["player_id"]!!.jsonPrimitive.content }
            handleResponse(RestfulHttpResponse(200, """{"result":{"player_id":"42"}}"""))
        }
        assertEquals("42", result)
    }

    @Test
    fun serverErrorCodesBecomeTheirReasons() {
        val wrongPassword = reasonOf {
            it.handleError(Throwable("""{"exception":{"code":1002,"message":"wrong password"}}"""))
        }
        assertTrue(wrongPassword is CredentialMismatchReason)
        assertEquals("wrong password", wrongPassword?.message)

        val unknown = reasonOf {
            it.handleResponse(RestfulHttpResponse(404, """{"exception":{"code":"1001","message":"no user"},"extra":{"hint":"x"}}"""))
        }
        assertTrue(unknown is UserNotExistReason)
        assertEquals("no user [extra-hint=x]", unknown?.message)

        val blocked = reasonOf {
            it.handleError(Throwable("""{"exception":{"code":1006,"message":"blocked"},"extra":{"exp_token":"feedback-1"}}"""))
        }
        assertEquals("feedback-1", (blocked as PlayerBlockReason).token)
    }

    @Test
    fun transportFailuresBecomeClientReasons() {
        assertTrue(reasonOf { it.handleError(Throwable("")) } is NetworkErrorReason)
        assertTrue(reasonOf { it.handleResponse(RestfulHttpResponse(502, "")) } is NoResponseReason)
        assertTrue(reasonOf { it.handleResponse(RestfulHttpResponse(500, "<html>")) } is BadResponseReason)
        assertTrue(reasonOf { it.handleError(Throwable("""{"exception":{"message":"no code"}}""")) } is BadResponseReason)
        assertTrue(reasonOf { it.handleResponse(RestfulHttpResponse(200, "not json")) } is BadResponseReason)
    }
}
