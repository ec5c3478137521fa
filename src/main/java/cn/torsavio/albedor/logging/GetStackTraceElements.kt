/*
 * Converts a throwable's stack frames into TraceElement records and supplies helpers for the
 * current thread's identity.
 */
package cn.torsavio.albedor.logging

fun Throwable.getStackTraceElements(): Array<TraceElement> =
    this.stackTrace.map { element: StackTraceElement ->
        TraceElement().apply {
            this.caller = "${element.className}#${element.methodName}"
            // Frames without a known source file get an empty file name rather than null.
            this.fileName = element.fileName ?: ""
            this.lineNumber = element.lineNumber.toString()
        }
    }.toTypedArray()

val Throwable.callerPrefix: String
    get() = ""

val Throwable.extraStackDepth: Int
    get() = 0

fun getCurrentThreadId(): String = Thread.currentThread().id.toString()

fun getCurrentThreadName(): String = Thread.currentThread().name.toString()
