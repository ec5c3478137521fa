/*
 * Names the start and completion of ordering, purchase, verification and delivery-check stages.
 */
package cn.torsavio.albedor.payment.entities

enum class PaymentEvent  {
    PLACE_ORDER_START,
    PLACE_ORDER_DONE,
    PURCHASE_START,
    PURCHASE_DONE,
    ORDER_VERIFICATION_START,
    ORDER_VERIFICATION_DONE,
    CHECK_DELIVERY_STATUS_START,
    CHECK_DELIVERY_STATUS_DONE,
}
