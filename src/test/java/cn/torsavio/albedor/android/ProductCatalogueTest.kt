package cn.torsavio.albedor.android

import cn.torsavio.albedor.entities.StoreProductInfo
import com.android.billingclient.api.PlayStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductCatalogueTest {
    @Test
    fun storeCatalogueGivesEachProductsPriceAndTitle() {
        SdkTestHost.startSdk()
        PlayStore.answer = PayingStore
        val products = MarsAlbeDor.fetchProductCatalog(listOf("gem_60", "", "gem_300")).outcome().getOrThrow()
        assertEquals(listOf(StoreProductInfo("gem_60", "$0.99", "Title of gem_60"), StoreProductInfo("gem_300", "$0.99", "Title of gem_300")), products)
    }
}
