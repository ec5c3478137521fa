/*
 * Groups numeric payment API status codes into named categories, and each constant lists the codes
 * it covers. PAYMENT_BLOCK is the only category with several codes.
 */
package cn.torsavio.albedor.payment

enum class PaymentApiStatusCode(val range: List<Int>) {
    PAYMENT_BLOCK(listOf(1100003, 1100005, 1100006, 1100007, 1100009)),
    REPAYMENT(listOf(1100004)),
    FORBIDDEN_PLACE_ORDER(listOf(1100008)),

    PAY_UNKNOWN(listOf(4001)),
    PAY_MINIMUM_AGE(listOf(4002)),
    PAY_SINGLE_TIME_REACH_MAX(listOf(4003)),
    PAY_WILL_REACH_MAX(listOf(4004)),
    PAY_REACHED_MAX(listOf(4005)),
    PAY_NO_REAL_NAME_AUTHENTICATION(listOf(4006));
}
