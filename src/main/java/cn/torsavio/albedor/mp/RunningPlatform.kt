package cn.torsavio.albedor.mp

/** The runtime platform. */
enum class RunningPlatform(val value: String) {
    NATIVE("ios"),
    /**
     * Callers use value, not the enum name, so JVM reports "android".
     */
    JVM("android")
}
