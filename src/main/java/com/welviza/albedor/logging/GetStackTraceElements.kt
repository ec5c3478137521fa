/*
 * Supplies the JVM side of the platform logging hooks. It turns stack frames into TraceElements
 * and reads the current thread's id and name from Thread.
 */
package com.welviza.albedor.logging

internal actual fun Throwable.getStackTraceElements(): Array<TraceElement> {
    return stackTrace.map { element ->
        TraceElement().apply {
            // The caller is the class and method joined by '#', such as "Foo#bar". A frame without
            // a file name gets an empty string.
            caller = element.className + "#" + element.methodName
            fileName = element.fileName ?: ""
            lineNumber = element.lineNumber.toString()
        }
    }.toTypedArray()
}

internal actual fun Throwable.getCallerPrefix(): String {
    return ""
}

internal actual fun Throwable.getExtraStackDepth(): Int {
    return 0
}

internal actual fun getCurrentThreadId(): String {
    return Thread.currentThread().id.toString()
}

internal actual fun getCurrentThreadName(): String {
    return Thread.currentThread().name.toString()
}
