/*
 * Carries one share request for a platform, which toString renders as quoted name-value fields.
 */
package com.welviza.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
data class ShareContent(var platform: SocialPlatform) {
    /**
     * These fields are declared in the body, so data-class equals, hashCode and copy ignore them.
     */
    var text: String = ""
    var imagePath: String = ""
    var url: String = ""
    override fun toString(): String  {
        return "{"+
                "\"platform\":\"" + platform.platform + "\""+
                ",\"text\":\"" + text + "\""+
                ",\"imagePath\":\"" + imagePath + "\""+
                ",\"url\":\"" + url + "\""+
                ",}"
    }
}
