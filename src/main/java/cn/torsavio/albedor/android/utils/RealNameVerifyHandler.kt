/*
 * Success callback for real-name verification. It dismisses the form dialog and clears the cached
 * builder and view. It then looks up an identified-user rule for the verified age in the remote
 * anti-addiction config. With no rule, it resolves the real-name promise straight away. With a
 * rule, it shows either an exit dialog or a tips dialog, and the tips dialog's resolution is
 * chained to RealNameResolvedHandler.
 */
package cn.torsavio.albedor.android.utils

import androidx.appcompat.app.AlertDialog

import cn.torsavio.albedor.entities.AntiAddiction
import cn.torsavio.albedor.entities.RestrictionRuleType
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.Rejectable

internal class RealNameVerifyHandler(private val dialog: AlertDialog?, private val realNamePromise: Promise<Unit>,  private val companion: DialogUtil.Companion) :
    ((Rejectable, AntiAddiction) -> Any) {
    override fun invoke(rejectable: Rejectable, antiAddiction: AntiAddiction): Any {
        dialog?.dismiss()
        DialogUtil.realNameBuilder = null
        DialogUtil.realNameView = null

        // Any non-null rule yields the same fixed text, and a missing config at any step of the
        // chain yields an empty string.
        val tipsMessage: String =
            AlbeDorBridge.baseAlbeDor?.remoteGameConfig?.antiAddictionConfig?.getIdentifiedUserRuleByAge(
                antiAddiction.age
            )?.let {
                "根据国家政策规定，您的账号已被纳入防沉迷体系，请合理安排游戏时间。"
            } ?: ""
        return if (tipsMessage.isNotEmpty()) {
            // This condition only holds when leftActiveTimeDuration <= 0, whatever the rule type.
            // For example, 0 leads to the exit dialog and 30 leads to the tips dialog.
            if ((antiAddiction.restrictionRuleType != RestrictionRuleType.FORBIDDEN_GAME_TIME || antiAddiction.leftActiveTimeDuration <= 0) &&
                antiAddiction.leftActiveTimeDuration <= 0) {
                // This return leaves invoke directly, so the real-name promise stays unresolved.
                return DialogUtil.showExit("根据国家政策规定，您的账号已被纳入防沉迷体系，您的游戏时长已达上限或当前时段禁止登录游戏。")
            }
            DialogUtil.showVerifyDialog(tipsMessage).then(RealNameResolvedHandler(realNamePromise, companion))
        } else {
            ToastUtil.showL("实名认证成功")
            realNamePromise.resolve(Unit)
            DialogUtil.realNamePromise = null
            Unit
        }
    }
}
