/*
 * Reflection helpers for optional classes: checking that a class is present, building one through
 * its no-argument constructor, and calling a declared method by name.
 */
package cn.torsavio.albedor.android.utils

import cn.torsavio.albedor.logging.mdebug

class ClazzUtil {

    companion object {
        fun invokeStaticMethod(
            className: String,
            methodName: String,
            args: Array<out Any?>,
            parameterTypes: Array<Class<*>>
        ): Any? {
            try {
                val clz = Class.forName(className)
                // Builds an instance through the accessible no-argument constructor and invokes
                // the method on it. A missing class or method is logged, and any other failure is
                // printed and logged. Every failure returns null, which looks the same as a method
                // returning null.
                val instance = clz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

                val method = clz.getDeclaredMethod(methodName, *parameterTypes)
                method.isAccessible = true
                return method.invoke(instance, *args)
            } catch (e: ClassNotFoundException) {
                mdebug("not found class $className")
            } catch (e: NoSuchMethodException) {
                mdebug("not found method $methodName")
            } catch (e: Exception) {
                e.printStackTrace()
                mdebug("invoke static method failed")
            }
            return null
        }

        fun invokeClass(className: String): Any? {
            try {
                val clz = Class.forName(className)
                // Returns null when the class is absent or construction throws.
                return clz.getDeclaredConstructor().newInstance()
            } catch (e: ClassNotFoundException) {
                mdebug("not found class $className")
            } catch (e: Exception) {
                e.printStackTrace()
                mdebug("invoke static method failed")
            }
            return null
        }

        fun checkClazz(className: String): Boolean {
            // Only ClassNotFoundException is caught; loading also runs the class's static
            // initializer.
            return try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }
}
