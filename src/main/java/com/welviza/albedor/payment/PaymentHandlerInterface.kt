/*
 * Declares the platform-side hooks that a payment flow calls: letting the player pick a
 * PayChannel, running an app-store or web purchase, consuming or acknowledging a store order,
 * fetching store product details and reprocessing past purchases. Asynchronous steps return a
 * PromiseInterface that settles with the chosen channel, the updated PayOrder, a list of store
 * products or Unit. Event, toast and finish calls return nothing. The interface itself enforces no
 * call order.
 */
package com.welviza.albedor.payment

import com.welviza.albedor.entities.StoreProduct
import com.welviza.albedor.payment.entities.PayChannel
import com.welviza.albedor.payment.entities.PayOrder
import com.welviza.albedor.payment.entities.PaymentEvent
import com.welviza.albedor.payment.entities.PaymentProcessToastType
import com.welviza.albedor.utils.PromiseInterface

/**
 * promoteUserInteraction receives both the failure that triggered it and the order it belongs to,
 * so an implementation can respond to that specific error.
 */
interface PaymentHandlerInterface {
  /**
   * 显示支付渠道列表
   *
   * @param channelList [PayChannel] 支付渠道列表
   * @return [PromiseInterface<PayChannel>]
   */
  fun showChannelListView(channelList: List<PayChannel>): PromiseInterface<PayChannel>

  /**
   * 开始应用商店支付
   *
   * @param order
   * @return
   */
  fun startStorePurchase(order: PayOrder): PromiseInterface<PayOrder>

  /**
   * 完成 APP商店 支付
   *
   */
  fun finishChannelPurchase()

  /**
   * 消耗 APP商店 支付
   *
   * @param order
   *
   */
  fun consumeChannelOrder(order: PayOrder): PromiseInterface<Unit>
  /**
   * 确认 APP商店 支付
   *
   * @param order
   */
  fun acknowledgeChannelOrder(order: PayOrder): PromiseInterface<Unit>

  /**
   * 获取 APP商店 产品信息列表
   *
   * @param productIdList
   * @return
   */
  fun getAppStoreProductInfo(productIdList: List<String>): PromiseInterface<List<StoreProduct>>

  /**
   * 处理历史订单
   *
   */
  fun processingHistoryPurchases()

  /**
   * 开始网页支付
   *
   * @param url
   * @param channelCode
   * @return
   */
  fun startWebPurchase(url: String, channelCode: String): PromiseInterface<Unit>

  /**
   * 升级用户交互
   *
   * @param reason
   * @param order
   * @return
   */
  fun promoteUserInteraction(reason: Throwable, order: PayOrder): PromiseInterface<Unit>


  /**
   * 处理支付事件回调
   *
   * @param event
   * @param order
   */
  fun onProcessEvent(event: PaymentEvent, order: PayOrder)

  /**
   * 提示 Toast
   *
   * @param type
   * @param order
   */
  fun promptToast(type: PaymentProcessToastType, order: PayOrder)
}
