package cn.torsavio.albedor.android

import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.globals.Language
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PackageSettingsTest {
    @Test
    fun lookupGoesFixedKeysThenPutValuesThenStringThenIntegerResources() {
        assertEquals("albedor_demo", PackageSettings.get("game_code"))
        assertEquals("1000001", PackageSettings.get("vk_app_id"))
        assertEquals("", PackageSettings.get("no_such_setting"))
        PackageSettings.put("game_code", "overridden")
        assertEquals("overridden", PackageSettings.get("game_code"))
        // fixed keys are answered before any put value
        PackageSettings.put("adid", "put-adid")
        assertNotEquals("put-adid", PackageSettings.get("adid"))
    }

    @Test
    fun theDeviceIdIsKeptAcrossAReinstall() {
        val app = RuntimeEnvironment.getApplication()
        MarsAlbeDor.initialize(app, true, Language.ENGLISH)
        val first = PackageSettings.get("deviceId")
        assertEquals(first, app.getSharedPreferences("albedor_backup_prefs", 0).getString("device_id", null))
        // a reinstall loses the app's own stores (and here there is no advertising id to fall back
        // on); the backed-up preferences come back
        MMKV.defaultMMKV().let { store -> store.allKeys().forEach(store::removeValueForKey) }
        PackageSettings.adID = ""
        assertNotEquals(first, PackageSettings.getDeviceId(app))
        AlbeDorBridge.init(app, true, Language.ENGLISH)
        assertEquals(first, PackageSettings.get("deviceId"))
    }
}
