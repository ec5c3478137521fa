/*
 * Lets callers build a RestfulHttpRequest with a configuring lambda, in DSL style.
 */
@file:JvmName("RestfulHttpRequestKt")

package cn.torsavio.albedor.http

fun RestfulHttpRequest(init: RestfulHttpRequest.() -> Unit): RestfulHttpRequest {
    return RestfulHttpRequest().also(init)
}
