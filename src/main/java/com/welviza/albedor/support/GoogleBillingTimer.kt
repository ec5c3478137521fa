/*
 * Runs two timeouts for a Google Play purchase: a one-shot pending timer that prompts the user
 * after a wait, and a polling timer that asks the backend for an order's payment status. The outer
 * class holds at most one of each and replaces any running instance when restarted. After cleanup
 * it sets isCompleted, so both start methods do nothing from then on. Pending work runs on its own
 * scheduled executor thread, while status polling runs on an IO coroutine scope and posts results
 * to the main thread.
 */
package com.welviza.albedor.support

import android.os.Handler
import android.os.Looper
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.logging.merror
import com.welviza.albedor.payment.entities.OrderFullStatus
import com.welviza.albedor.payment.entities.PayOrder
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Purchase Timer
 */
internal class GoogleBillingTimer(private val billing: GooglePayBilling) {
    private var pendingTimer: PurchasePendingTimer? = null
    private var orderStatusTimer: OrderStatusTimer? = null

    /**
     * Once this is true it is never reset, so an instance cannot be restarted after cleanup.
     */
    private var isCompleted = false

    /**
     * Start timer to check purchase pending state
     */
    fun startPendingTimer() {
        if (isCompleted) return

        // The old timer's executor is shut down before the new one is built, so each instance owns
        // its own thread.
        pendingTimer?.cleanup()
        pendingTimer = null

        pendingTimer = PurchasePendingTimer(billing)
        pendingTimer?.startPendingTimer()
    }

    /**
     * Start timer to check order status
     */
    fun startPurchaseStatusTimer(
        order: PayOrder,
        purchasedHandler: (OrderFullStatus) -> Unit,
        reachMaxRetry: () -> Unit
    ) {
        if (isCompleted) return

        orderStatusTimer?.cleanup()
        orderStatusTimer = null

        orderStatusTimer = OrderStatusTimer()
        orderStatusTimer?.startTimer(
            order.orderId,
            purchasedHandler = purchasedHandler,
            reachMaxRetry = reachMaxRetry
        )
    }

    /**
     * Clean up all timers
     */
    fun cleanup() {
        pendingTimer?.cleanup()
        pendingTimer = null

        orderStatusTimer?.cleanup()
        orderStatusTimer = null

        isCompleted = true
    }

    /**
     * Pending state timer
     */
    internal class PurchasePendingTimer(
        private val billing: GooglePayBilling,
        private val duration: Long = 30000L
    ) {
        private var scheduledFuture: ScheduledFuture<*>? = null
        /**
         * Each timer creates its own single-thread executor, which cleanup shuts down for good.
         */
        private val executor = Executors.newSingleThreadScheduledExecutor()
        /**
         * Checked before each callback, so results that arrive after cleanup are ignored.
         */
        private val isActive = AtomicBoolean(false)

        fun startPendingTimer() {
            scheduledFuture?.cancel(true)
            isActive.set(true)

            // With the default 30000 ms, promptPurchaseTimeout runs 30 seconds after start. If its
            // promise resolves, the timer schedules itself again and pending purchases are
            // checked; if it is rejected, the purchase is rejected with that error.
            scheduledFuture = executor.schedule({
                if (!isActive.get()) return@schedule

                billing.promptPurchaseTimeout()
                    .then { _, _ ->
                        if (!isActive.get()) return@then
                        startPendingTimer()
                        billing.checkPendingPurchases()
                    }.otherwise { _, error ->
                        if (!isActive.get()) return@otherwise
                        billing.promptPurchaseTimeout()
                        billing.rejectPurchase(error)
                    }
            }, duration, TimeUnit.MILLISECONDS)
        }

        fun cleanup() {
            isActive.set(false)
            scheduledFuture?.cancel(true)
            executor.shutdownNow()
        }
    }

    /**
     * Order status check timer
     */
    internal class OrderStatusTimer(
        private val repeat: Long = 5000L,
        private val maxRetryCount: Int = 60
    ) {
        private var timerJob: Job? = null
        /**
         * The count is not reset in startTimer, so it carries across restarts on the same
         * instance.
         */
        private var retryCount = 0
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        private val mainHandler = Handler(Looper.getMainLooper())

        @Volatile
        private var isActive = false

        fun startTimer(
            orderId: String,
            purchasedHandler: (OrderFullStatus) -> Unit,
            reachMaxRetry: () -> Unit
        ) {
            // Cancels any previous job so only one polling loop runs per instance.
            stopTimer()
            isActive = true
            timerJob = scope.launch {
                // The coroutine's own scope, which stops being active once this job is cancelled
                val jobScope = this
                // Leaving this loop depends on cleanup cancelling the scope; the continue paths
                // below rely on that.
                while (jobScope.isActive && coroutineContext.isActive) {
                    try {
                        // With defaults, the 60th pass hits the limit, so at most 59 polls about 5
                        // seconds apart run, roughly 295 seconds, before reachMaxRetry is posted.
                        retryCount++
                        if (retryCount >= maxRetryCount) {
                            mainHandler.post { reachMaxRetry() }
                            // Cancelling the scope makes jobScope inactive, so the following
                            // continue leaves the loop.
                            cleanup()
                            continue
                        }

                        delay(repeat)
                        if (!jobScope.isActive) break
                        // The request is not awaited, so the next delay starts while it is still
                        // in flight, and a reply can arrive after a later pass.
                        AlbeDorBridge.getAlbeDorCore()?.getOrderFullStatus(orderId)?.then { _, status ->
                            if (!jobScope.isActive) return@then
                            if (status.paymentStatus) {
                                // The handler is posted to the main thread and checks again that
                                // the job is active, since cleanup may run before the post
                                // executes.
                                mainHandler.post {
                                    if (jobScope.isActive) {
                                        purchasedHandler(status)
                                    }
                                }
                                cleanup()
                            }
                        }?.otherwise { _, e ->
                            if (jobScope.isActive) {
                                merror("OrderStatusTimer request error: ${e.message}")
                            }
                        }
                    } catch (e: CancellationException) {
                        // Cancellation ends the loop. Other exceptions are logged, and polling
                        // continues while the job is active.
                        break
                    } catch (e: Exception) {
                        if (jobScope.isActive) {
                            merror("OrderStatusTimer error: ${e.message}")
                        }
                    }
                }
            }
        }

        private fun stopTimer() {
            isActive = false
            timerJob?.cancel()
            timerJob = null
        }

        fun cleanup() {
            stopTimer()
            // Cancelling the scope prevents later launches, so an OrderStatusTimer cannot be
            // started again after cleanup.
            scope.cancel()
        }
    }
}
