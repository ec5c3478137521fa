package cn.torsavio.albedor

import cn.torsavio.albedor.entities.Deregister
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.http.RestfulHttpEngine
import cn.torsavio.albedor.payment.PaymentHandlerInterface
import cn.torsavio.albedor.payment.entities.PayChannel
import cn.torsavio.albedor.reasons.UnRealNameVerificationReason
import cn.torsavio.albedor.storage.MutableKVStorage
import cn.torsavio.albedor.storage.ReadonlyKVStorage
import cn.torsavio.albedor.utils.PromiseInterface
import cn.torsavio.albedor.utils.TimerEngine
import cn.torsavio.albedor.utils.ToolFunctionInterface

/**
 * 游戏引擎接口，该接口定义了游戏引擎提供基本支持的接口
 */
interface AlbeDorEngineInterface {

    // region SDK中使用到的变量定义

    /**
     * session storage:这种存储在切换用户时,会清空内容,主要存储会话相关的信息
     */
    val sessionStorage: MutableKVStorage

    /**
     * 持久化存储,该存储用于持久化保存SDK运行过程中的重要信息，例如记录上次使用的Uid,或是缓存刷新token等信息
     */
    val persistentStorage: MutableKVStorage

    /**
     * 重要的支付订单记录
     */
    val paymentOrderStorage: MutableKVStorage

    /**
     * event log存储
     */
    val eventLogStorage: MutableKVStorage

    /**
     * 打包时写入的配置文件的读取
     */
    val packageSettings: ReadonlyKVStorage

    /**HTTP请求引擎**/
    val httpEngine: RestfulHttpEngine

    /**
     * 当前应用程序所处的状态，true：应用程序运行在后台；false：应用程序运行在前台
     */
    val isEnterBack: Boolean

    /**
     * 计时器接口,用于支持大部分计时类需求
     */
    val timer: TimerEngine

    /**
     * 工具函数接口,这里提供一些常用的工具函数
     */
    val toolFunctions: ToolFunctionInterface

    /**支付处理接口**/
    val paymentHandler: PaymentHandlerInterface

    // endregion

    // region SDK提供给游戏引擎的回调或动作触发函数

    /**
     * SDK初始化完成时调用此函数
     */
    fun sdkInitSuccess()

    /**
     * 首次登录任务完成时调用此函数
     */
    fun firstLoginSuccess(player: Player)

    /**
     * 提示自动登录
     */
    fun promptAutoLogin(loginHistory: LoginHistory): PromiseInterface<Player>

    /**
     * 显示登录UI界面
     */
    fun showLoginView(): PromiseInterface<Player>

    /**
     * 显示游戏中心登录的界面.
     */
    fun startGameCenterLogin(): PromiseInterface<Player>

    /**
     * 显示授权协议View的事件回调
     */
    fun showConfirmAgreementView(): PromiseInterface<Unit>

    /**
     * 显示连接前公告页面
     */
    fun showConnectNoticeView(): PromiseInterface<Unit>

    /**
     * 显示快速登录面板
     */
    fun showQuickLoginView(): PromiseInterface<Player>

    /**
     * 显示历史账户界面UI提示
     */
    fun showLoginHistory(loginHistories: Array<LoginHistory>): PromiseInterface<Player>

    /**
     * 实名验证
     */
    fun promptVerifyRealName(reason: Throwable = UnRealNameVerificationReason()): PromiseInterface<Unit>

    /**
     * 防沉迷
     */
    fun promptAntiAddiction(reason: Throwable): PromiseInterface<Unit>

    /**
     * iOS设备获取IDFA
     */
    fun promptIDFA(): PromiseInterface<Unit>

    /**
     * 提示激活账户信息
     */
    fun promptActivateAccount(playerToken: String): PromiseInterface<Unit>

    /**
     * 提示设备被封禁的信息
     */
    fun promptDeviceBlock(expToken: String): PromiseInterface<Unit>

    /**
     * 提示账户被注销的信息
     */
    fun promptAccountDeletion(deregister: Deregister): PromiseInterface<Unit>

    /**
     * 提示账户被封禁的信息
     */
    fun promptPlayerBlock(expToken: String): PromiseInterface<Unit>


    /**
     * 提示IP被封禁的信息
     */
    fun promptIPBlock(expToken: String): PromiseInterface<Unit>


    /**
     * 当使用本地缓存中的Token获取主页数据失败时调用
     */
    fun promptPlayerTokenExpired(): PromiseInterface<Unit>

    /**
     * 调用SDK时发生网络错误
     */
    fun promptNetworkError()

    /**
     * 检查并过滤支付渠道列表
     */
    fun checkAndFilterChannels(channelList: List<PayChannel>): List<PayChannel>

    // endregion

    // region Need to integrate the process of third-party data collection
    /**
     * Facebook事件统计函数，需要集成Facebook事件统计SDK后，需要通过此函数会调用Facebook的SDK的调用函数
     */
    fun facebookLogEvent(name: String, params: Map<String, Any?>?)

    /**
     * Firebase事件统计函数，集成Firebase事件统计SDK后，需要通过此函数会调用Firebase的SDK的调用函数，友盟数据统计需要也使用此函数集成
     */
    fun firebaseLogEvent(name: String, params: Map<String, Any?>?)

    /**
     * Adjust事件统计函数，集成Adjust事件统计SDK后，需要通过此函数会调用Adjust的SDK的调用函数
     */
    fun adjustLogEvent(eventToken: String, params: Map<String, Any?>?)

    /**
     * Adjust结算统计函数，集成Adjust结算统计SDK后，需要通过此函数调用Adjust的SDK的调用函数
     */
    fun adjustLogRevenue(
        eventToken: String,
        amount: Double,
        currency: String,
        orderId: String,
    )

    // endregion
}
