/*
 * Wraps the UDP service's phone area code fetch as a no-argument function, handing callers its
 * promise of area items unchanged.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.utils.PromiseInterface

class FetchPhoneAreaCodeAction(val manager: ServiceManager) : () -> PromiseInterface<Array<PhoneAreaItem>> {
    override fun invoke(): PromiseInterface<Array<PhoneAreaItem>> {
        return manager.udpService.fetchPhoneAreaCode()
    }
}
