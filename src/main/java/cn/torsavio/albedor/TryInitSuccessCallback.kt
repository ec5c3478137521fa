/*
 * On a successful init attempt, lets the kit handle success first, then resolves the overall init
 * promise with Unit.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

class TryInitSuccessCallback(
    private val initResult: Promise<Unit>,
    private val kit: BaseAlbeDor
) : (Rejectable, Unit) -> Unit {
    override fun invoke(rejectable: Rejectable, result: Unit) {
        kit.tryInitSuccess(kit)
        initResult.resolve(Unit)
    }
}
