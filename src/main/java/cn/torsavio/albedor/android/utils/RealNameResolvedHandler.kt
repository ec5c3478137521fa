/*
 * Resolves the waiting real-name promise once a follow-up dialog's promise resolves, then clears
 * the shared DialogUtil.realNamePromise reference.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

internal class RealNameResolvedHandler(private val realNamePromise: Promise<Unit>, private val companion: DialogUtil.Companion) :
    ((Rejectable, Unit) -> Unit) {
    override fun invoke(rejectable: Rejectable, unit: Unit) {
        realNamePromise.resolve(Unit)
        DialogUtil.realNamePromise = null
    }
}
