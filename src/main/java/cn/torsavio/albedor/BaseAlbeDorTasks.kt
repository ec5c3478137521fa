package cn.torsavio.albedor

import cn.torsavio.albedor.entities.ActionType
import cn.torsavio.albedor.entities.InChargeBy
import cn.torsavio.albedor.entities.Platform
import cn.torsavio.albedor.entities.PlatformCredentials
import cn.torsavio.albedor.entities.Player
import cn.torsavio.albedor.entities.SocialPlatform
import cn.torsavio.albedor.entities.SubscribeType
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.payment.entities.PayOrder
import cn.torsavio.albedor.payment.entities.PaymentPackage
import cn.torsavio.albedor.payment.entities.PurchaseEvent
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface

/**
 * The task names [BaseAlbeDor] and [LoginTask] use, each standing for one of the task classes of
 * this package.
 */
internal typealias LoginFlow = LoginTask.Companion

internal fun fetchRemoteConfigTask(manager: ServiceManager, kit: BaseAlbeDor) = FetchRemoteConfigAction(manager, kit)
internal fun fetchThirdPartyTokensTask(kit: BaseAlbeDor, manager: ServiceManager) = FetchThirdPartyTokensAction(manager)
internal fun tryInitOnSuccess(initResult: Promise<Unit>, kit: BaseAlbeDor) = TryInitSuccessCallback(initResult, kit)
internal fun tryInitOnFailure(retryCount: Int, kit: BaseAlbeDor, initResult: Promise<Unit>) = TryInitFailureCallback(retryCount, kit, initResult)
internal fun <T> runWhenInitializedOnSuccess(block: () -> PromiseInterface<T>, promise: Promise<T>) = WhenInitializedThen(block, promise)
internal fun <T> runWhenInitializedOnFailure(promise: Promise<T>) = WhenInitializedOtherwise(promise)
internal fun beginTimerTask2() = RecordDurationTick
internal fun beginTimerTask3() = LogActiveTick
internal fun beginTimerTask7() = VerifyRewardTick
internal fun verifyTokenOnSuccess(kit: BaseAlbeDor) = SetCurrentPlayerAction(kit)
internal fun loginTask(isSwitchEnforced: Boolean, isLoginEnforced: Boolean, kit: BaseAlbeDor) = LoginTask(isSwitchEnforced, isLoginEnforced, kit)
internal fun loginForPlatformTask(platform: Platform, credentials: PlatformCredentials, thirdUuid: String, kit: BaseAlbeDor) =
    LoginForPlatformTask(platform, credentials, thirdUuid, kit)
internal fun connectTask(platform: Platform, credentials: PlatformCredentials, kit: BaseAlbeDor) = ConnectRequest(platform, credentials, kit)
internal fun getFriendsTask(platform: SocialPlatform, accessToken: String) = GetFriendsRequest(platform, accessToken)
internal fun subscribeTask(type: SubscribeType, deviceToken: String) = SubscribeAction(type, deviceToken)
internal fun sendVerificationCodeTask(email: String?, phone: String?, codeType: BaseAlbeDor.VerificationCodeType) =
    SendVerificationCodeAction(email, phone, codeType)
internal fun setPasswordTask(verificationCode: String, codeType: BaseAlbeDor.VerificationCodeType, newPassword: String, kit: BaseAlbeDor) =
    SetPasswordAction(verificationCode, codeType, newPassword, kit)
internal fun changePasswordTask(oldPassword: String, newPassword: String, kit: BaseAlbeDor) = ChangePasswordRequest(oldPassword, newPassword, kit)
internal fun verifyOrderTask(order: PayOrder) = VerifyOrderAction(order)
internal fun verifyHuaweiOrderTask(order: PayOrder) = VerifyHuaweiOrderAction(order)
internal fun purchaseTask(paymentPackage: PaymentPackage, finishEvent: PurchaseEvent) = PurchaseTask(paymentPackage, finishEvent)
internal fun verifyElmetiaRewardTask(gameUserId: String, messageId: String) = VerifyElmetiaRewardAction(gameUserId, messageId)
internal fun getPhoneAreaCodeTask(filterText: String) = GetPhoneAreaCodeRequest(filterText)
internal fun authenticationRealNameTask(realName: String, socialNumber: String) = AuthenticationRealNameRequest(realName, socialNumber)
internal fun reportAntiAddictionOfflineTask(actionType: ActionType, inChargeBy: InChargeBy) = ReportAntiAddictionOfflineTask(actionType, inChargeBy)
internal fun fetchNewsTask() = FetchNewsTask
internal fun getHistoryAccountsTask() = GetHistoryAccountsTask
internal fun fetchGameRoleListTask() = FetchGameRoleListTask
internal fun fetchConnectedPlatformsTask() = FetchConnectedPlatformsTask
internal fun fetchTotalConnectPlatformsTask() = FetchTotalConnectPlatformsTask
internal fun getPaymentPackagesTask() = GetPaymentPackagesTask
internal fun getHistoryOrdersTask() = GetHistoryOrdersTask

// Inside LoginTask's companion
internal fun checkPromptThen(player: Player, kit: BaseAlbeDor) = CheckPromptHandler(player, kit)
internal fun expressLoginCallback(kit: BaseAlbeDor) = ExpressLoginHandler(kit)
internal fun switchAccountCallback(kit: BaseAlbeDor) = LoginPlayerHandler(kit)
internal fun confirmAgreementThen(result: Promise<Player>, kit: BaseAlbeDor) = LoginExpressFallback(result, kit)
internal fun confirmAgreementOtherwise(result: Promise<Player>) = LoginRejectHandler(result)
internal val connectNoticeCallback = PromptConnectTimestampSaver
