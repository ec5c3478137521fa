package cn.torsavio.albedor.utils

/**
 * Marks a declaration as internal to the SDK.
 */
@RequiresOptIn(message = "Internal API of the SDK")
@Retention(AnnotationRetention.BINARY)
annotation class MPBInternalAPI
