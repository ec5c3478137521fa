package cn.torsavio.albedor.android

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.torsavio.albedor.android.activity.AlbeDorPaymentChannelActivity
import cn.torsavio.albedor.android.activity.AlbeDorWebActivity
import cn.torsavio.albedor.payment.entities.DeliveryStatus
import cn.torsavio.albedor.payment.entities.PurchaseStatus
import com.torsavio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentChannelPickerTest {
    @Test
    fun severalChannelsOpenThePickerAndWebPayOpensThePayPageOfTheOrder() {
        startWithRole()
        val purchase = buy("gem_300")
        // Robolectric gives SDK activities no display; the picker's landscape layout reads none
        RuntimeEnvironment.setQualifiers("+land")
        val list = opened(AlbeDorPaymentChannelActivity::class.java).findViewById<RecyclerView>(R.id.albedor_pay_channel_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.scrollToPosition(1)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 500)
        val row = list.getChildAt(0)
        assertEquals("Bank card", row.findViewById<TextView>(R.id.albedor_payment_package_item_channel_name).text.toString())
        row.performClick()
        val web = opened(AlbeDorWebActivity::class.java)
        val order = SdkTestHost.server.orders().single()
        assertEquals("webpay", order.channel.code)
        val page = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(page, page.endsWith("/page/redirect/index?oid=${order.id}"))
        web.onBackPressed()
        val result = purchase.outcome().getOrThrow()
        assertEquals(PurchaseStatus.WEBHOOK to DeliveryStatus.PENDING, result.purchaseStatus to result.deliveryStatus)
    }
}
