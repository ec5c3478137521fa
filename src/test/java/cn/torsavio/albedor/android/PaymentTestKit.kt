package cn.torsavio.albedor.android

import android.app.Activity
import android.app.Dialog
import cn.torsavio.albedor.android.activity.AlbeDorPaymentCallActivity
import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.payment.entities.PurchaseResult
import cn.torsavio.albedor.utils.PromiseInterface
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StoreAnswer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Test code only: a Play Store that prices its products at $0.99 and pays every purchase. */
object PayingStore : StoreAnswer {
    override fun productDetails(productId: String, productType: String) = ProductDetails(productId, productType,
        "Title of $productId", ProductDetails.OneTimePurchaseOfferDetails("$0.99", 990_000, "USD"), null)

    override fun purchase(params: BillingFlowParams): Pair<BillingResult, List<Purchase>?> {
        val order = params.obfuscatedAccountId
        val json = JSONObject().put("orderId", "GPA.$order").put("purchaseToken", "token-$order")
            .put("productIds", JSONArray().put(params.productDetailsParamsList.first().productDetails.productId))
            .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseTime", 1L)
            .put("obfuscatedAccountId", order).put("obfuscatedProfileId", params.obfuscatedProfileId)
        return BillingResult(BillingClient.BillingResponseCode.OK, "") to listOf(Purchase(json.toString(), "signature"))
    }
}

/** Waits for the promise: its value, or the reason it was rejected. */
fun <T> PromiseInterface<T>.outcome(): Result<T> {
    check(SdkTestHost.idleUntil { state != PromiseInterface.PromiseState.PENDING }) { "the promise did not settle" }
    var result: Result<T>? = null
    then { v -> result = Result.success(v) }.otherwise { e -> result = Result.failure(e) }
    return result!!
}

/** Opens the activity the SDK started, as Android would. */
fun <T : Activity> opened(type: Class<T>): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    check(SdkTestHost.idleUntil(5_000) { app.peekNextStartedActivity()?.component?.className == type.name }) { "${type.simpleName} not started" }
    return Robolectric.buildActivity(type, app.nextStartedActivity).setup().get()
}

/** The game's purchase, run by the SDK's payment activity. */
fun buy(productId: String, ext: String = ""): PromiseInterface<PurchaseResult> =
    MarsAlbeDor.purchase(productId, ext).also { opened(AlbeDorPaymentCallActivity::class.java) }

/** The dialog showing that [matches] (the loading overlay is a dialog too). */
fun dialogShown(matches: (Dialog) -> Boolean): Dialog {
    val found = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && matches(it) } }
    // dialogs are shown after a delay: the looper's clock is moved on
    check(SdkTestHost.idleUntil(5_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); found() != null }) { "no such dialog" }
    return found()!!
}

/** A started SDK with a guest logged in and a game role set. */
fun startWithRole() {
    SdkTestHost.startSdk()
    SdkTestHost.loginAsGuest()
    MarsAlbeDor.setGameRole("role-1", "Hero", "s1", "Server 1", GameRole.ServerType.ANDROID, 10, 1, 100)
}
