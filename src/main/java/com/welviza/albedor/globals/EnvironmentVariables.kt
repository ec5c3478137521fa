/*
 * Holds the host names and API paths the SDK calls, as one shared set of mutable strings. The
 * companion's INSTANCE fills in the payment paths first. It then picks sandbox or production hosts
 * and paths from Globals.isSandBox, so that flag decides the whole set at first use. Fields the
 * chosen branch does not set stay empty strings. Only payApiPlatformParam falls back to a
 * platform-dependent default when left empty.
 */
package com.welviza.albedor.globals

import com.welviza.albedor.Production
import com.welviza.albedor.Sandbox
import com.welviza.albedor.mp.platform
import com.welviza.albedor.mp.RunningPlatform

internal class EnvironmentVariables {
    /** mdata 接口地址 */
    var udpHost = ""
    var udpApiRootPath = ""

    /** 支付接口地址 */
    var payApiOrderVerify = ""
    var payApiPlaceOrder = ""
    var payApiHistoryOrders = ""
    var payApiOrderStatus = ""
    var payApiOrderUSDCost = ""
    var payApiPackageList = ""
    var payApiSignSalt = ""

    // 上报异常订单
    var payApiReportIssueOrder = ""

    // 汇率
    var payExchangeRate = ""

    // 支付平台参数定义
    var payApiPlatformParam: String = ""
        get() {
            // Returns any value set explicitly; when it is still empty, JVM yields
            // "google,android" and every other platform yields "ios,ios_three".
            if (field.count() > 0) {
                return field
            }
            return if (platform == RunningPlatform.JVM) "google,android" else "ios,ios_three"
        }

    var payOrderFullStatus = ""

    // 消费谷歌订单
    var payGoogleOrderConsume = ""

    // 客服系统和用户信息系统
    var customerHost = ""
    var customerSupport = ""
    var feedback = ""
    var playerHost = ""
    var userCenter = ""
    var forgotPassword = ""

    /** 问卷调查 */
    var surveyHost = ""
    var surveyPath = ""

    /** 风控重验 */
    var repayHost = ""
    var repayPath = ""

    var webPayHost = ""
    var webPayPath = ""

    var webPageHost = ""
    var webPagePath = ""

    companion object {
        /**
         * Created once, when the companion is first loaded, so changing Globals.isSandBox
         * afterwards leaves these values as they are.
         */
        val INSTANCE: EnvironmentVariables = EnvironmentVariables().apply {
            // Both environments share these payment paths; only order verification is replaced in
            // the sandbox branch.
            payApiPackageList = "/payment/packages"
            payApiOrderVerify = "/payment/notification/"
            payApiOrderUSDCost = "/payment/order-us-dollar"
            payApiOrderStatus = "/payment/order-status"
            payApiHistoryOrders = "/payment/orders"
            payApiPlaceOrder = "/payment/order"
            payApiReportIssueOrder = "/payment/log"
            payExchangeRate = "/payment/exchangerate"
            payOrderFullStatus = "/payment/order-full-status"
            payGoogleOrderConsume = "/payment/google-order-consume"

            // In the sandbox, one web host serves the customer, player, survey and repay pages,
            // and order verification uses a different path. The sign salt and the webPay and
            // webPage fields stay empty.
            if (Globals.isSandBox) {
                udpHost = Sandbox.HOST
                udpApiRootPath = "/api/v3.1"
                val webHost = Sandbox.WEB_HOST
                payApiOrderVerify = "/payment/nopaynotification"
                customerHost = webHost
                customerSupport = "/embedded/customer-support?"
                feedback = "/embedded/feedback?"
                playerHost = webHost
                userCenter = "/embedded/user-center?"
                forgotPassword = "/embedded/forgot-password?"
                surveyHost = webHost
                surveyPath = "/embedded/survey?"
                repayHost = webHost
                repayPath = "/web/index.html?"
            } else {
                // In production, each service gets its own host constant, and the web pages use
                // hash-route paths.
                udpHost = Production.UDP_HOST
                udpApiRootPath = "/api/v7.6"
                payApiSignSalt = Production.PAY_API_SIGN_SALT
                customerHost = Production.CUSTOMER_SERVICE_HOST
                playerHost = Production.PLAYER_PROFILE_HOST
                surveyHost = Production.SURVEY_HOST
                surveyPath = "?"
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
