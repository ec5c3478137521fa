package cn.torsavio.albedor.android.utils.cloud

import cn.torsavio.albedor.payment.entities.PayOrder

/**
 * The task names [CloudGame] runs, each one request of this package sent at once.
 */
internal fun googlePurchaseTask(payOrder: PayOrder, productId: String) = GooglePurchaseRequest(payOrder, productId)()
internal fun googlePayConsumeTask(token: String) = GooglePayConsumeRequest(token)()
internal fun googlePayAcknowledgeTask(token: String) = GooglePayAcknowledgeRequest(token)()
internal fun googlePayFinishTask() = GooglePayFinishRequest()
internal fun googleLoginTask() = GoogleLoginRequest()
internal fun shareToFacebookTask(url: String?, image: String?) = CloudGameShareToFacebook(url, image)()
internal fun showGooglePlayAppDetailTask() = CloudGameShowGooglePlayAppDetail()
internal fun showGooglePlayAppReviewTask() = CloudGameShowGooglePlayAppReview()
internal fun getMicroDeviceInfoTask() = GetMicroDeviceInfoRequest()
