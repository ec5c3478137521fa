/*
 * Stateless task that triggers noticeService.fetchNews and returns Unit, ignoring any result.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.manager.ServiceManager

internal object FetchNewsTask : () -> Unit {
    override fun invoke() {
        ServiceManager.noticeService.fetchNews()
    }
}
