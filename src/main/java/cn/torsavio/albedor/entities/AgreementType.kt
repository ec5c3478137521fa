/*
 * Enumerates the four agreement kinds; entries carry no extra data.
 */
package cn.torsavio.albedor.entities

enum class AgreementType {
    PRIVACY_AGREEMENT,
    USER_AGREEMENT,
    SUBSCRIPTION_AGREEMENT,
    DEREGISTER_AGREEMENT
}
