/*
 * Enumerates payment-process situations a toast reports, several with a separate _OLD variant.
 */
package cn.torsavio.albedor.payment.entities

enum class PaymentProcessToastType {
    FIND_UNCOMPLETED_ORDER,
    PURCHASED_STATUS_PENDING,
    PURCHASED_STATUS_PENDING_OLD,
    ACKNOWLEDGED_FAILED,
    ACKNOWLEDGED_FAILED_OLD,
    VERIFY_FAILED,
    VERIFY_FAILED_OLD,
    CONSUME_SUCCESS_CONTINUE,
    CONSUME_FAILED_CONNECT_CUSTOMER
}
