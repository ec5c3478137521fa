/*
 * Stand-in for the cloud-phone service (a host program, not rebuilt), the one a game on a cloud
 * phone binds with the action "com.kptech.vms.VmsMessengerService" in "com.kptech.cloudservice",
 * together with the player's phone behind it, which signs in, pays and shows store pages.
 * A client registers its callback and is handed an auth. Each message it then sends with that auth
 * ({"c","t","p","d": "<request JSON>"}) is answered on the service's own thread, through that
 * callback: {"d": {"id","action","receive","status":{"code","msg"}}}, with the request's id and
 * action. The status is 0 on success, -1 on error and -2 when the player cancelled.
 * Test code may set `user` (the Google or Facebook account that signs in) and `cancel` (the player
 * cancels every request). The store answers unpaid (purchase status 0): only test code may set
 * `paid`. A paid purchase gets a token, and only such a token can be acknowledged and consumed
 * (once).
 */
package com.kptech.vms

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.kptech.vms.aidl.IVmsMessenger
import com.kptech.vms.aidl.IVmsMessengerCallback
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class CloudPhoneMessenger(private val context: Context) : IVmsMessenger.Stub() {
    /** The account that signs in with Google or Facebook. */
    @Volatile
    var user = "player"

    /** While true, the player cancels every request. */
    @Volatile
    var cancel = false

    /** While false, a purchase is never paid. */
    @Volatile
    var paid = false

    private val service = Executors.newSingleThreadExecutor { Thread(it, "cloud-phone").apply { isDaemon = true } }
    private var client: Pair<String, IVmsMessengerCallback>? = null
    private var auth: String? = null

    /** Tokens of the purchases paid and not consumed (only the service's thread reads and writes them). */
    private val tokens = mutableSetOf<String>()

    @Synchronized
    override fun register(packageName: String, callback: IVmsMessengerCallback) {
        client = packageName to callback
        auth = UUID.randomUUID().toString().also { callback.onAuthSucc(it) }
    }

    @Synchronized
    override fun unregister(callback: IVmsMessengerCallback) {
        if (client?.second?.asBinder() == callback.asBinder()) {
            client = null
            auth = null
        }
    }

    @Synchronized
    override fun send(auth: String?, msg: String) {
        val (packageName, callback) = client?.takeIf { auth != null && auth == this.auth }
            ?: throw SecurityException("not registered")
        val request = JSONObject(JSONObject(msg).getString("d"))
        val action = request.getString("action")
        service.execute {
            val (code, text, receive) = try {
                if (cancel) Triple(-2, "cancelled by the player", JSONObject()) else Triple(0, "", answer(packageName, action, request.getJSONObject("send")))
            } catch (e: Exception) {
                Triple(-1, e.message ?: "error", JSONObject())
            }
            val status = JSONObject().put("code", code).put("msg", text)
            val reply = JSONObject().put("id", request.getInt("id")).put("action", action).put("receive", receive).put("status", status)
            callback.onMessageReceived(JSONObject().put("d", reply).toString())
        }
    }

    private fun answer(packageName: String, action: String, send: JSONObject): JSONObject = when (action) {
        "get_micro_device_info" -> JSONObject()
            .put("os_version", Build.VERSION.RELEASE)
            .put("manufacturer", Build.MANUFACTURER)
            .put("device_model", Build.MODEL)
            .put("device_brand", Build.BRAND)
            .put("android_id", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
            .put("ad_id", AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "")
            .put("language", Locale.getDefault().toLanguageTag())
            .put("time_zone", TimeZone.getDefault().id)
        "google_login" -> JSONObject().put("id", "google-$user").put("email", "$user@example.com")
            .put("id_token", "google-token-$packageName-$user")
        "facebook_login" -> JSONObject().put("id", "facebook-$user").put("name", user)
            .put("token", "facebook-token-$packageName-$user")
        // the store knows each product by its id alone
        "google_pay_get_products_info" -> {
            val asked = send.getJSONArray("products")
            val products = JSONArray()
            for (i in 0 until asked.length()) {
                val id = asked.getJSONObject(i).getString("product_id")
                products.put(JSONObject().put("product_id", id).put("price", "").put("title", id))
            }
            JSONObject().put("products", products)
        }
        "google_pay" -> purchase(send)
        "google_pay_acknowledge" -> {
            check(send.getString("token") in tokens) { "Item is not owned by the user" }
            JSONObject().put("debug_message", "").put("response_code", 0)
        }
        "google_pay_consume" -> {
            check(tokens.remove(send.getString("token"))) { "Item is not owned by the user" }
            JSONObject().put("debug_message", "").put("response_code", "0")
        }
        "google_pay_finish", "facebook_share", "show_google_pay_app_detail", "show_google_pay_app_review" -> JSONObject()
        else -> error("unknown action $action")
    }

    /** The store's purchase screen for the product asked: unpaid (status 0), or paid (status 1) with a new token. */
    private fun purchase(send: JSONObject): JSONObject {
        val result = JSONObject().put("status", 0).put("order_id", "").put("old_order", false).put("token", "")
            .put("signature", "").put("is_acknowledged", false).put("purchase_time", "").put("original_json", "")
        if (!paid) return result
        val token = UUID.randomUUID().toString()
        val time = System.currentTimeMillis()
        val orderId = "GPA.${send.getString("obfuscated_account_id")}"
        val purchase = JSONObject().put("orderId", orderId).put("productId", send.getString("product_id"))
            .put("productType", send.getString("product_type")).put("purchaseToken", token).put("purchaseTime", time)
            .put("obfuscatedAccountId", send.getString("obfuscated_account_id"))
            .put("obfuscatedProfileId", send.getString("obfuscated_profile_id")).put("acknowledged", false)
        tokens.add(token)
        return result.put("status", 1).put("order_id", orderId).put("token", token)
            .put("purchase_time", time.toString()).put("original_json", purchase.toString())
    }
}
