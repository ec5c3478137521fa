/*
 * Deferred phone area code lookup: invoking it passes the captured filterText to
 * udpService.fetchPhoneAreaCode and returns that promise of a PhoneAreaItem array.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

internal class GetPhoneAreaCodeRequest(
    private val filterText: String
) : () -> PromiseInterface<Array<PhoneAreaItem>> {
    override fun invoke() = ServiceManager.udpService.fetchPhoneAreaCode(
        filterText = filterText
    )
}
