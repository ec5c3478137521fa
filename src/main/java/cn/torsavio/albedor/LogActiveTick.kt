/*
 * Tick task that calls AntiAddictionListener.doLogActive on each invocation and does nothing else.
 */
package cn.torsavio.albedor

internal object LogActiveTick : () -> Unit {
    override fun invoke() = AntiAddictionListener.doLogActive()
}
