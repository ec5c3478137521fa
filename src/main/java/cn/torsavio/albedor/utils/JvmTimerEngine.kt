/*
 * Implements TimerEngine with two java.util.Timer instances: event() tasks run on one and
 * schedule() tasks on the other, each starting at once and repeating every 10000 ms.
 */
package cn.torsavio.albedor.utils

import java.util.Timer
import java.util.TimerTask

class JvmTimerEngine: TimerEngine {
    private val timer = Timer()
    override fun resume() {

    }

    override fun suspend() {
        // A cancelled Timer rejects new tasks, so event() must not be called after this.
        timer.cancel()
    }

    override fun event(task: () -> Unit) {
    timer.schedule(object : TimerTask(){
        override fun run() {
            task()
        }

    },0, 10000)
    }

    override fun cancel() {
        timer.cancel()
        scheduleTimer.cancel()
    }

    /**
     * A separate timer, so suspend() leaves scheduled tasks running; cancel() stops both timers.
     */
    private val scheduleTimer = Timer()
    override fun schedule(task: () -> Unit) {
        scheduleTimer.schedule(object : TimerTask() {
            override fun run() {
                task()
            }

        }, 0, 10000)
    }
}
