/*
 * Names the two token sources, and value holds each one's lowercase string.
 */
package com.welviza.albedor.entities

enum class RecaptchaType(val value: String) {
    WEB("web"),
    NATIVE("native")
}
