package cn.torsavio.albedor.payment.entities

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, properties that have initializers may be left out of the input, but
 * every lateinit property must be present when decoding, or the decoder throws.
 */
@Serializable
class PayOrder {
    /**
     * Reading orderId, or persistentKey which returns it, before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderId: String

    var isAuditPeriodOrder: Boolean = false

    lateinit var productId: String

    lateinit var paymentPackage: PaymentPackage

    lateinit var channelOrderId: String

    lateinit var channelToken: String

    lateinit var channelSignature: String

    lateinit var channelPurchaseStatus: PurchaseStatus

    var channelIsAcknowledged: Boolean = false

    /**
     * Nullable, so an order without a payload can still be built and decoded.
     */
    var channelPayLoad: OrderPayLoad? = null

    /**
     * 支付类型。
     */
    lateinit var channelType: PayChannelType

    lateinit var channelPurchaseTime: String

    var channelIsOldOrder: Boolean = false

    /**
     * 旧订单Id。
     */
    lateinit var oldOrderId: String

    /**
     * 发货状态。
     */
   lateinit var deliveryStatus: DeliveryStatus

    lateinit var message: String

    /**
     * 金额。
     */
    lateinit var amount: String
    lateinit var currency: String

    /**
     * 渠道原始数据。
     */
    lateinit var originalJson: String

    /**
     * Stays 0 until it is set.
     */
    var createdTime: Int = 0

    /**
     * 渠道名称。
     */
   lateinit var channelName: String

    /**
     * 游戏服务器。
     */
    lateinit var gameServer: String

    /**
     * 角色名。
     */
    lateinit var roleName: String

    /**
     * 支付时间。
     */
    lateinit var payTime: String

    /**
     * 发货时的时间。
     */
    lateinit var sendTime: String

    /**
     * 虚拟币信息。
     */
    lateinit var virtualGoods: String
    lateinit var virtualGoodsRewards: String

    /**
     * 当地货币
     */
    lateinit var localCurrency: String

    /**
     * 当地价格
     */
    var localPrice: Double = 0.0

    lateinit var localCountryCode: String

    /**
     * 持久化时使用订单Id作为键。
     */
    val persistentKey: String
        get() = orderId

}
