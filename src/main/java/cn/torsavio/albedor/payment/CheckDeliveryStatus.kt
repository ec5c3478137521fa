/*
 * Acts on the delivery status of a fetched order. On success or failure it dispatches
 * CHECK_DELIVERY_STATUS_DONE, resolves the purchase promise with the service's purchase result
 * marked to match, and reports the purchase finished. On a pending status it waits and asks the
 * service to check the order again, so polling repeats until the status changes.
 */
package cn.torsavio.albedor.payment

import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.logging.merror
import cn.torsavio.albedor.mp.sleepThread
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentEvent
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.Rejectable


internal class CheckDeliveryStatus(private val paymentService: PaymentService, private val purchasePromise: PromiseInterface<PurchaseResult>) : Function2<Rejectable, PayOrder, Unit> {

  override fun invoke(rejectable: Rejectable, order: PayOrder) {
    mdebug("[Purchase:doCheckDeliveryStatus] order id=${order.orderId} status=${order.deliveryStatus}")
    // This is reported for every status, pending included, so each poll gives one verify callback.
    paymentService.onDeliveryVerifyFinished(order, order.deliveryStatus.name, "")
    when (order.deliveryStatus) {
      DeliveryStatus.SUCCESS -> {
        paymentService.disPatchEvent(PaymentEvent.CHECK_DELIVERY_STATUS_DONE, order)
        // apply sets the status on the service's purchaseResult object and returns that same
        // object, so the promise resolves with the shared result itself.
        purchasePromise.resolve(paymentService.purchaseResult.apply { deliveryStatus = DeliveryStatus.SUCCESS })
        paymentService.onPurchaseFinished(order, "The order was successfully delivered")
      }

      DeliveryStatus.PENDING -> {
        // Blocks the calling thread for the configured retry delay before the next check.
        sleepThread(paymentService.checkOrderStatusRetryDelay)
        //递归查询，直到订单不再处于待处理状态
        paymentService.startCheckOrderStatus(order, purchasePromise)
      }

      DeliveryStatus.FAILED -> {
        merror("[Purchase:doCheckDeliveryStatus] getOrderDeliveryStatus failed:${order.message}")
        paymentService.disPatchEvent(PaymentEvent.CHECK_DELIVERY_STATUS_DONE, order)
        purchasePromise.resolve(paymentService.purchaseResult.apply { deliveryStatus = DeliveryStatus.FAILED })
        paymentService.onPurchaseFinished(order, "The order was not successfully delivered")
      }
      else -> {}
    }
  }
}
