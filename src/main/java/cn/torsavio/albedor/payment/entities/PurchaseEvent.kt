/*
 * Two purchase milestones: PURCHASED and DELIVERED.
 */
package cn.torsavio.albedor.payment.entities

enum class PurchaseEvent {
    PURCHASED,
    DELIVERED
}
