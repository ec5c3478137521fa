/*
 * Success callback for a JSON response; it returns Unit and does nothing with the element.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.utils.Rejectable

import kotlinx.serialization.json.JsonElement


internal object ReportIssueOrderHandler :
    Function2<Rejectable, JsonElement, Unit> {
    override fun invoke(
        rejectable: Rejectable,
        it: JsonElement
    ) {
    }
}
