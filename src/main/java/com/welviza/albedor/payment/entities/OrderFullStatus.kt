/*
 * Decodes an order's two boolean flags from JSON; both keys must be present because neither
 * property has a default.
 */
package com.welviza.albedor.payment.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class OrderFullStatus(
  @SerialName("payment_status")
  val paymentStatus: Boolean,
  @SerialName("send_status")
  val sendStatus: Boolean
)
