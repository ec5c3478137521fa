/*
 * Holds one shared instance of each service as a lateinit property of a singleton, and
 * setupServices creates all of them from a single engine. Reading any property before
 * setupServices has run throws UninitializedPropertyAccessException, so it must be called first.
 * Calling it again replaces every instance with a new one.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.payment.PaymentService
import cn.torsavio.albedor.tracking.AdjustService
import cn.torsavio.albedor.tracking.MdataService
import cn.torsavio.albedor.tracking.NetworkDetectService
import cn.torsavio.albedor.udp.AccountService
import cn.torsavio.albedor.udp.GameService
import cn.torsavio.albedor.udp.LoginService
import cn.torsavio.albedor.udp.NoticeService
import cn.torsavio.albedor.udp.SandboxService
import cn.torsavio.albedor.udp.ThirdPartyService
import cn.torsavio.albedor.udp.UdpService

object ServiceManager {
    lateinit var loginService: LoginService
    /**
     * Internal properties are reachable only within this module; the others are public.
     */
    internal lateinit var noticeService: NoticeService
    lateinit var udpService: UdpService
    lateinit var mdataService: MdataService
    lateinit var adjustService: AdjustService
    lateinit var networkService: NetworkDetectService
    internal lateinit var accountService: AccountService
    internal lateinit var gameService: GameService
    lateinit var paymentService: PaymentService
    internal lateinit var thirdPartyService: ThirdPartyService
    lateinit var sandboxService: SandboxService

    /**
     * Builds the services in the order shown, each taking the engine except AdjustService, which
     * is constructed with no arguments.
     */
    fun setupServices(engine:AlbeDorEngineInterface) {
        loginService = LoginService(engine)
        noticeService = NoticeService(engine)
        accountService = AccountService(engine)
        gameService = GameService(engine)
        paymentService = PaymentService(engine)
        thirdPartyService = ThirdPartyService(engine)
        udpService = UdpService(engine)
        mdataService = MdataService(engine)
        adjustService = AdjustService()
        networkService = NetworkDetectService(engine)
        sandboxService = SandboxService(engine)
    }
}
