/*
 * The two task kinds TimerTask switches on, each carrying a lowercase string value.
 */
package cn.torsavio.albedor.tasking

enum class TimerTaskType(
    val value: String // 设置枚举值
) {
    // 循环任务
    CYCLE(
        value = "cycle"
    ),

    // 单次任务
    ONCE(
        value = "once"
    )
}
