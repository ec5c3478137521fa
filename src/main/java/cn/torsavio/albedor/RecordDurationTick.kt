/*
 * Tick task that calls AntiAddictionListener.doRecording with a fixed argument of 10 on every
 * invocation.
 */
package cn.torsavio.albedor

internal object RecordDurationTick : () -> Unit {
    override fun invoke() = AntiAddictionListener.doRecording(10)
}
