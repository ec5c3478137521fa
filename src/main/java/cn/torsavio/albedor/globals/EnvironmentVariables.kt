/*
 * Holds the hosts and path fragments for UDP, payment, customer-service, profile, survey, repay,
 * web-pay and web-page addresses. Every field starts empty. The shared INSTANCE sets the payment
 * paths first, then fills the rest from Sandbox or Production according to Globals.isSandBox,
 * which is read once when INSTANCE is built.
 */
package cn.torsavio.albedor.globals

import cn.torsavio.albedor.Production
import cn.torsavio.albedor.Sandbox
import cn.torsavio.albedor.mp.RunningPlatform
import cn.torsavio.albedor.mp.platform

/**
 * 环境变量
 */
class EnvironmentVariables {

    var udpHost = ""
    var udpApiRootPath = ""
    var payApiOrderVerify = ""
    var payApiPlaceOrder = ""
    var payApiHistoryOrders = ""
    var payApiOrderStatus = ""
    var payApiOrderUSDCost = ""
    var payApiPackageList = ""
    var payApiSignSalt = ""
    var payApiReportIssueOrder = ""
    var payExchangeRate = ""
    /**
     * A non-empty assigned value wins. While empty, the getter returns "google,android" on the JVM
     * platform and "ios,ios_three" on any other, so assigning "" restores the default.
     */
    var payApiPlatformParam = ""
        get() {
            if (field.isNotEmpty()) return field

            return if (platform == RunningPlatform.JVM) "google,android" else "ios,ios_three"
        }

    var customerHost = ""
    var customerSupport = ""
    var feedback = ""

    var playerHost = ""
    var userCenter = ""
    var forgotPassword = ""

    var surveyHost = ""
    var surveyPath = ""

    var repayHost = ""
    var repayPath = ""

    var webPayHost = ""
    var webPayPath = ""

    var webPageHost = ""
    var webPagePath = ""

    companion object {
        val INSTANCE = EnvironmentVariables().apply {
            payApiPackageList = "/payment/packages"
            payApiOrderVerify = "/payment/notification/"
            payApiOrderUSDCost = "/payment/order-us-dollar"
            payApiOrderStatus = "/payment/order-status"
            payApiHistoryOrders = "/payment/orders"
            payApiPlaceOrder = "/payment/order"
            payApiReportIssueOrder = "/payment/log"
            payExchangeRate = "/payment/exchangerate"

            if (Globals.isSandBox) {
                udpHost = Sandbox.HOST
                udpApiRootPath = "/api/v3.1"

                val commonHost = Sandbox.WEB_HOST
                // Overrides the verify path assigned above, so the common payment paths must stay
                // set before this branch runs.
                payApiOrderVerify = "/payment/nopaynotification" // 沙箱环境不进行支付校验

                customerHost = commonHost
                customerSupport = "/embedded/customer-support?"
                feedback = "/embedded/feedback?"

                playerHost = commonHost
                userCenter = "/embedded/user-center?"
                forgotPassword = "/embedded/forgot-password?"

                surveyHost = commonHost
                surveyPath = "/embedded/survey?"

                repayHost = commonHost
                repayPath = "/web/index.html?"

            } else {
                // Production keeps the notification verify path set above. It is the only branch
                // that sets the sign salt and the web-pay and web-page addresses.
                udpHost = Production.UDP_HOST
                udpApiRootPath = "/api/v7.0"

                payApiSignSalt = Production.PAY_API_SIGN_SALT

                customerHost = Production.CUSTOMER_SERVICE_HOST
                playerHost = Production.PLAYER_PROFILE_HOST

                surveyHost = Production.SURVEY_HOST
                surveyPath = "?"

                // Production pages use hash routes under "/#/" on separate hosts, while sandbox
                // uses "/embedded/" paths on one shared web host.
                customerSupport = "/#/list?"
                feedback = "/#/feedback?"

                userCenter = "/#/security?"
                forgotPassword = "/#/password/lost?"

                repayHost = Production.REPAY_HOST
                repayPath = "/web/index.html?"

                webPayHost = Production.WEB_PAY_HOST
                webPayPath = "/page/redirect/index?"

                webPageHost = Production.WEB_PAGE_HOST
                webPagePath = "/remove-account/#/?"
            }
        }
    }

}
