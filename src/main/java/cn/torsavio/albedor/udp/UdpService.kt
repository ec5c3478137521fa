/*
 * Calls the backend through the inherited requestApi for phone area codes and anti-addiction
 * player data, shaping each reply in a then callback. Area codes are cached in phoneAreaCode and
 * filtered locally until forceUpdate or an empty cache forces a refetch. The anti-addiction calls
 * send the current AntiAddiction in its toString form and rebuild one from the reply's result
 * field.
 */
package cn.torsavio.albedor.udp

import cn.torsavio.albedor.AntiAddictionListener
import cn.torsavio.albedor.AlbeDorEngineInterface
import cn.torsavio.albedor.FetchPhoneAreaCodeAction
import cn.torsavio.albedor.entities.ActionType
import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.entities.InChargeBy
import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.http.HttpMethod
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.manager.UdpBaseService
import cn.torsavio.albedor.reasons.InvalidResponseReason
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import java.util.Locale
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class UdpService(engine: AlbeDorEngineInterface) : UdpBaseService(engine) {
    /**
     * Empty means not loaded, so an empty server reply makes the next call fetch again.
     */
    private var phoneAreaCode: Array<PhoneAreaItem> = arrayOf()

    fun fetchPhoneAreaCode(forceUpdate: Boolean = false, filterText: String = ""): PromiseInterface<Array<PhoneAreaItem>> {
        // The cache does not record which language it was fetched in, so after a language change
        // only forceUpdate loads the new list.
        if (phoneAreaCode.isNotEmpty() && !forceUpdate) {
            return Promise.resolvedPromise(getFilteredPhoneAreaCodeList(filterText))
        }

        val url = "/phone-area-codes/${Globals.currentLanguage.lang}"
        return requestApi(url, null, HttpMethod.GET).then {
            val result = mutableListOf<PhoneAreaItem>()
            // A reply without result gives an empty list, which still replaces the cache.
            if (it.jsonObject.containsKey("result")) {
                for (item in it.jsonObject["result"]!!.jsonArray) {
                    result.add(PhoneAreaItem(item))
                }
            }
            phoneAreaCode = result.toTypedArray()

            getFilteredPhoneAreaCodeList(filterText)
        }
    }

    private fun getFilteredPhoneAreaCodeList(filterText: String): Array<PhoneAreaItem> {
        if (filterText.isEmpty()) {
            return phoneAreaCode
        }

        val result = mutableListOf<PhoneAreaItem>()
        // Only the filter is lowercased, with Locale.ROOT so case mapping does not depend on the
        // default locale; "CHI" keeps items whose identifier key contains "chi".
        val lowercaseFilterText = filterText.lowercase(Locale.ROOT)
        for (item in phoneAreaCode) {
            if (item.getIdentifierKey().contains(lowercaseFilterText)) {
                result.add(item)
            }
        }
        return result.toTypedArray()
    }

    fun logClientActive(antiAddiction: AntiAddiction): PromiseInterface<AntiAddiction> {
        val url = "/player/client-active-log"
        val body = mapOf(
                "anti_addiction_data" to antiAddiction.toString()
        )
        return requestApi(url, body, HttpMethod.POST).then {
            // A reply without result makes the callback throw InvalidResponseReason.
            AntiAddiction(it.jsonObject["result"] ?: throw InvalidResponseReason())
        }
    }

    fun authenticationRealName(
        realName: String,
        socialNumber: String
    ): PromiseInterface<AntiAddiction> {
        val body = mutableMapOf(
            "real_name" to realName,
            "social_number" to socialNumber
        )
        // Stored anti-addiction data is added only while a current player is set.
        Globals.currentPlayer?.let {
            body["anti_addiction_data"] = it.antiAddiction.toString()
        }
        return requestApi(
            "/player/social-identify", body, HttpMethod.POST
        ).then {
            val antiAddiction = AntiAddiction(it.jsonObject["result"] ?: throw InvalidResponseReason())
            // The listener gets the new data before the caller does.
            AntiAddictionListener.resetData(antiAddiction)
            antiAddiction
        }
    }

    fun reportAntiAddictionOfflineEvent(actionType: ActionType, inChargeBy: InChargeBy) {
        // No current player or no anti-addiction data means nothing is reported.
        val player = Globals.currentPlayer ?: return
        val addiction = player.antiAddiction ?: return

        // Content joins a prefix picked by social identification with a suffix picked by whether
        // actionType is IMMEDIATELY.
        val revokeTip = if (addiction.isSocialIdentified) {
            "认证用户,"
        } else {
            "未认证用户,"
        }
        val tip = if (actionType == ActionType.IMMEDIATELY) {
            "立即下线提示。"
        } else {
            "即将下线提示。"
        }
        val body = mapOf(
            "anti_addiction_data" to addiction.toString(),
            "content" to "$revokeTip$tip",
            "rule_type" to addiction.restrictionRuleType.value,
            "action_type" to actionType.value,
            "in_charge_by" to inChargeBy.value
        )
        // The returned promise is dropped, so callers never learn whether the report succeeded.
        requestApi(
            "/player/anti-addiction-offline-event",
            body,
            HttpMethod.POST
        )
    }

    /**
     * Post-init step: fetches the session's phone area codes through [FetchPhoneAreaCodeAction].
     */
    fun processSessionHash() = FetchPhoneAreaCodeAction(ServiceManager)()
}
