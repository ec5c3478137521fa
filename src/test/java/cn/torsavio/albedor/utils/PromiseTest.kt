package cn.torsavio.albedor.utils

import cn.torsavio.albedor.tasking.PromptTaskQueue
import cn.torsavio.albedor.tasking.SequentialTaskQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PromiseTest {
    @Test
    fun valuesPassDownThenAndARejectionSkipsToTheFirstOtherwise() {
        val source = Promise<Int>()
        val seen = mutableListOf<String>()
        val failure = IllegalStateException("boom")
        source.then { v -> v + 1 }
            .then { _, v -> seen += "second $v"; throw failure }
            .then { _: Int -> seen += "skipped" }
            .otherwise { e -> seen += "otherwise ${e.message}" }
            .eventually { seen += "eventually" }
        source.resolve(1)
        assertEquals(listOf("second 2", "otherwise boom", "eventually"), seen)
    }

    @Test
    fun theFirstSettlementWinsAndLateHandlersRunAtOnce() {
        val p = Promise<String>()
        p.reject(Throwable("first"))
        p.resolve("ignored")
        var reason: Throwable? = null
        p.otherwise { e -> reason = e }
        assertEquals("first", reason?.message)
        assertEquals(PromiseInterface.PromiseState.REJECTED, p.state)
    }

    @Test
    fun takeDelegationForwardsTheOutcomeAndReturnsItself() {
        val source = Promise<String>()
        val target = Promise<String>()
        assertSame(source, source.takeDelegation(target))
        var got = ""
        target.then { v -> got = v }
        source.resolve("done")
        assertEquals("done", got)

        val failed = Promise<String>()
        Promise.rejectedPromise<String>(Throwable("no")).takeDelegation(failed)
        assertEquals(PromiseInterface.PromiseState.REJECTED, failed.state)
    }

    @Test
    fun aRejectedAsyncTaskFailsTheRestOfTheSequentialQueue() {
        val queue = SequentialTaskQueue()
        val ran = mutableListOf<String>()
        queue.addTask { ran += "sync" }
        val failing = queue.addAsyncTask { Promise.rejectedPromise<Unit>(Throwable("config failed")) }
        val after = queue.addTask { ran += "never" }
        var queueError: Throwable? = null
        queue.execute().otherwise { e -> queueError = e }
        assertEquals(listOf("sync"), ran)
        assertEquals(PromiseInterface.PromiseState.REJECTED, failing.state)
        assertEquals(PromiseInterface.PromiseState.REJECTED, after.state)
        assertEquals("config failed", queueError?.message)
    }

    @Test
    fun aPromptTaskThatThrowsRejectsItsPromiseAndTheQueueMovesOn() {
        val queue = PromptTaskQueue()
        val failed = queue.executeAsyncTask<Unit>(PromptTaskQueue.TaskLevel.INTERACTION) { throw IllegalStateException("no view") }
        assertEquals(PromiseInterface.PromiseState.REJECTED, failed.state)
        var ran = false
        queue.executeAsyncTask(PromptTaskQueue.TaskLevel.INTERACTION) { ran = true; Promise.resolvedPromise(Unit) }
        assertTrue(ran)
    }
}
