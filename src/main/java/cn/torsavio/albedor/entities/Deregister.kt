/*
 * Holds a deregistration record whose three primary fields kotlinx.serialization maps from the
 * submit_status, submit_time and apply_deregister_time keys; the secondary constructor instead
 * starts from false and zero defaults, overwrites each field only when its key is present, then
 * sets two flags from a fail_reason array.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Deregistration, including refunds and returns
 */
@Serializable
data class Deregister(
    /**
     * Deregistration submission status (true: submitted, false: not submitted)
     */
    @SerialName("submit_status")
    var status: Boolean,
    /**
     * Submission time, unit: seconds
     */
    @SerialName("submit_time")
    var submitTime: Int,
    /**
     * Deregistration time, unit: seconds
     */
    @SerialName("apply_deregister_time")
    var applyDeregisterTime: Int,
) {
    /**
     * Declared in the body rather than the primary constructor, so the data class equals, hashCode
     * and copy ignore these flags.
     */
    var shouldRepay: Boolean = false

    var shouldUnsubscribe: Boolean = false

    constructor(element: JsonElement) : this(
        status = false,
        submitTime = 0,
        applyDeregisterTime = 0,
    ) {
        if (element.contains("submit_status")) {
            status = element["submit_status"] ?: false
        }
        if (element.contains("submit_time")) {
            submitTime = element["submit_time"] ?: 0
        }
        if (element.contains("apply_deregister_time")) {
            applyDeregisterTime = element["apply_deregister_time"] ?: 0
        }
        if (element.contains("fail_reason")) {
            // Fail reason code 1001 asks for unsubscribing, 1000 asks for repayment
            element.jsonObject["fail_reason"]?.jsonArray?.also {
                // Each flag checks the whole array independently, so ["1001"] sets
                // shouldUnsubscribe true and leaves shouldRepay false; without fail_reason both
                // stay false.
                shouldUnsubscribe = it.firstOrNull { i -> i.content == "1001" } != null

                shouldRepay = it.firstOrNull { i -> i.content == "1000" } != null
            }
        }
    }
}
