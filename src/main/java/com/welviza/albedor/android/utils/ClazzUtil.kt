/*
 * Calls classes and methods named only by strings, so optional modules can be used without a
 * compile-time dependency. Every method entry point goes through invokeMethod. It loads the class
 * and builds a receiver, either a new instance (STATIC) or the static INSTANCE field (SINGLETON).
 * It then finds the declared method and invokes it. Failures never propagate: they are logged and
 * the call yields null.
 */
package com.welviza.albedor.android.utils

import com.welviza.albedor.logging.mdebug

class ClazzUtil {
    companion object {
        private fun invokeMethod(
            className: String,
            methodName: String,
            args: Array<Any?>,
            parameterTypes: Array<Class<*>>,
            type: MethodType
        ): Any? {
            // Stays null on any failure and for a void method, so null alone doesn't tell success
            // from failure.
            var result: Any? = null
            try {
                Class.forName(className).let {
                    val instance = when (type) {
                        MethodType.STATIC -> {
                            // Despite its name, STATIC builds a fresh receiver from the
                            // no-argument constructor. The constructor is made accessible first,
                            // so a private one works. When there is no such constructor,
                            // NoSuchMethodException is logged as a missing method.
                            it.getDeclaredConstructor().also {
                                it.isAccessible = true
                            }.newInstance()
                        }
                        MethodType.SINGLETON -> {
                            // get(null) reads a static field, so INSTANCE must be static, as it is
                            // on a Kotlin object.
                            it.getDeclaredField("INSTANCE").get(null)
                        }
                    }

                    // Only methods declared on the class itself are found, not inherited ones.
                    // args must match parameterTypes in count and order.
                    it.getDeclaredMethod(methodName, *parameterTypes).also {
                        it.isAccessible = true
                    }.let {
                        result = it.invoke(instance, *args)
                    }
                }
            } catch (e: ClassNotFoundException) {
                mdebug("not found class ${className}")
            } catch (e: NoSuchMethodException) {
                mdebug("not found method ${methodName}")
            } catch (e: Exception) {
                e.printStackTrace()
                mdebug("invoke static method failed")
            }
            return result
        }

        fun invokeStaticMethod(
            className: String,
            methodName: String,
            args: Array<Any?>,
            parameterTypes: Array<Class<*>>
        ) {
            invokeMethod(
                className = className,
                methodName = methodName,
                args = args,
                parameterTypes = parameterTypes,
                type = MethodType.STATIC,
            )
        }

        /**
         * The cast to T is unchecked. A wrong T surfaces only where the caller uses the value, and
         * any failure returns null.
         */
        fun <T : Any?> invokeStaticMethodForResult(
            className: String,
            methodName: String,
            args: Array<Any?>,
            parameterTypes: Array<Class<*>>
        ): T? {
            return invokeMethod(
                className = className,
                methodName = methodName,
                args = args,
                parameterTypes = parameterTypes,
                type = MethodType.STATIC,
            ) as T
        }

        fun invokeSingletonMethod(
            className: String,
            methodName: String,
            args: Array<Any?>,
            parameterTypes: Array<Class<*>>
        ) {
            invokeMethod(
                className = className,
                methodName = methodName,
                args = args,
                parameterTypes = parameterTypes,
                type = MethodType.SINGLETON,
            )
        }

        fun <T : Any?> invokeSingletonMethodForResult(
            className: String,
            methodName: String,
            args: Array<Any?>,
            parameterTypes: Array<Class<*>>
        ): T? {
            return invokeMethod(
                className = className,
                methodName = methodName,
                args = args,
                parameterTypes = parameterTypes,
                type = MethodType.SINGLETON,
            ) as T
        }

        /**
         * Unlike invokeMethod, this doesn't make the constructor accessible. A private constructor
         * therefore ends in the general catch and returns null.
         */
        fun invokeClass(className: String): Any? {
            var result: Any? = null
            try {
                Class.forName(className).let {
                    result = it.getDeclaredConstructor().newInstance()
                }
            } catch (e: ClassNotFoundException) {
                mdebug("not found class ${className}")
            } catch (e: Exception) {
                e.printStackTrace()
                mdebug("invoke static method failed")
            }
            return result
        }

        /**
         * Class.forName also initializes the class. Only ClassNotFoundException is caught, so
         * other loading errors propagate.
         */
        fun checkClazz(className: String): Boolean {
            var result: Boolean = false
            try {
                Class.forName(className)
                result = true
            } catch (e: ClassNotFoundException) {
            }
            return result
        }
    }

    private enum class MethodType {
        STATIC, SINGLETON
    }
}
