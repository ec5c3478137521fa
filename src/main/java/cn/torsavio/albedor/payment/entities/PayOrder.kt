package cn.torsavio.albedor.payment.entities

import cn.torsavio.albedor.mp.getTimestamp
import kotlinx.serialization.Serializable

/**
 * Only orderId is required; every other field starts at a default, so a fresh order is pending
 * delivery with empty channel data. Because the class is serializable, private fields are stored
 * too. Any field missing from decoded input takes its default again, so createdTime is set to the
 * decode time, not the order's creation time. A renamed property no longer reads the value saved
 * under its old name.
 */
@Serializable
class PayOrder(
    // 我方订单号
    var orderId: String,
) {
    // 是否提审服订单
    private var isAuditPeriodOrder: Boolean = false
    // 商品 ID
    private var productId: String = ""
    // 计费点
    private var paymentPackage: PaymentPackage = PaymentPackage("")
    // 渠道侧的订单号
    private var channelOrderId: String = ""
    // 渠道侧的购买 token
    private var channelToken: String = ""
    // 渠道侧的验证签名
    private var channelSignature: String = ""
    // 渠道侧的购买状态
    private var channelPurchaseStatus: PurchaseStatus = PurchaseStatus.PENDING
    // 渠道侧是否已确认订单
    private var channelIsAcknowledged: Boolean = false
    // 渠道侧提供的订单扩展信息
    private var channelPayLoad: OrderPayLoad? = null
    // 支付渠道
    private var channelType: PayChannelType = PayChannelType.UNKNOWN
    // 是否是旧的订单
    private var channelIsOldOrder: Boolean = false
    // 渠道侧的购买时间
    private var channelPurchaseTime: String = ""
    // 旧的订单号
    private var oldOrderId: String = ""

    // 订单发货状态
    var deliveryStatus: DeliveryStatus = DeliveryStatus.PENDING
    // 订单发货的更多描述，例如一些错误描述
    var message: String = ""
    // 订单金额
    var amount: String = ""
    // 币种
    var currency: String = ""

    // 渠道提供的原始订单报文
    private var originalJson: String = ""

    // 订单创建时间
    private var createdTime: Int = getTimestamp()

    // 渠道名
    private var channelName: String = ""

    // 区服信息
    private var gameServer: String = ""

    // 角色名
    private var roleName: String = ""

    // 支付时间
    private var payTime: String = ""

    // 发送时间
    private var sendTime: String = ""

    // 订单中额外的虚拟商品 (字符串拼接)
    private var virtualGoods: String = ""

    // 订单中对应的虚拟物品奖励 (字符串拼接)
    private var virtualGoodsRewards: String = ""
    // 本地的现金单位 (ISO4217 货币字符串)
    private var localCurrency: String = ""
    // 本地价格
    private var localPrice: Double = 0.0
    // 本地的国家代码
    private var localCountryCode: String = ""
}
