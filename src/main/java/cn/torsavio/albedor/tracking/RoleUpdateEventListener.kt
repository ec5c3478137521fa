/*
 * Keeps the current game role, turns changes to it into tracking events and saves the role record
 * after each change. updateRole replaces the whole role; onLevelChanged, onVipLevelChanged and
 * onCoinsChanged change single fields of the held role in place, and do nothing until updateRole
 * has set a non-null role. Every path that changes something ends in udpSavePlayerRole, which
 * hands the role to accountService.
 */
package cn.torsavio.albedor.tracking

import cn.torsavio.albedor.entities.GameRole
import cn.torsavio.albedor.globals.Globals
import cn.torsavio.albedor.manager.ServiceManager
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_LOGIN
import cn.torsavio.albedor.tracking.TrackingEventName.SDK_UPDATE_ROLE
import cn.torsavio.albedor.tracking.TrackingKit.TrackingConsumer
import kotlinx.serialization.json.Json

class RoleUpdateEventListener(
    val trackingKit: TrackingKit
) {

    /**
     * The role last given to updateRole; it is null until a non-null role arrives and again after
     * updateRole(null). The on...Changed handlers mutate this object directly.
     */
    internal var observeRole: GameRole? = null

    fun updateRole(newValue: GameRole?) {
        var oldCopy: GameRole? = null
        // A different roleID is a role switch: the new role is taken as is and no level or VIP
        // event is sent, but the role update tracking and save below still run.
        if (observeRole != null && newValue != null && observeRole?.roleID != newValue.roleID) {
            // 角色切换，则直接赋值，不在这里追踪
            this.observeRole = newValue
        } else {
            // 旧角色拷贝
            if (observeRole != null)
                // Snapshot of the old role, built by parsing its toString output as JSON before
                // observeRole is replaced, so the comparisons below see the old values.
                @Suppress("OPT_IN_USAGE", "DEPRECATION")
                oldCopy = GameRole(Json.parseToJsonElement(observeRole.toString()))

            // 赋值新角色
            this.observeRole = newValue

            // 进行一些变化数据追踪
            if (newValue != null && oldCopy != null) {
                // 等级变化
                if (newValue.level != oldCopy.level) {
                    // Example: held role at level 5 and VIP 1, new role with the same roleID at
                    // level 7 and VIP 1, gives trackLevelUp(5, 7, 1) and no VIP event.
                    trackLevelUp(oldCopy.level, newValue.level, newValue.vipLevel)
                }
                // vip等级变化
                if (newValue.vipLevel != oldCopy.vipLevel) {
                    trackVipLevelUp(newValue.level, oldCopy.vipLevel, newValue.vipLevel)
                }
            }
        }

        // Runs after every non-null update, including a role switch and an update with no field
        // change; updateRole(null) clears the role and skips both.
        if (observeRole != null) {
            // 角色更新追踪
            trackRoleChange()
            // 角色本地缓存
            udpSavePlayerRole()
        }
    }

    fun onLevelChanged(newValue: Int) {
        // Acts only when the level really changes; the event is sent before the assignment so it
        // carries the old level, and no role update event follows.
        observeRole?.takeIf { it.level != newValue }?.let {
            trackLevelUp(it.level, newValue, it.vipLevel)
            it.level = newValue
            udpSavePlayerRole()
        }
    }

    private fun trackLevelUp(
        oldLevel: Int,
        newLevel: Int,
        vipLevel: Int,
    ) {
        trackingKit.createMdataEvent(
            TrackingEventName.SDK_LEVEL_UP,
            mapOf(
                "level" to newLevel,
                "old_level" to oldLevel,
                "vip_level" to vipLevel
            )
        ).apply {
            // Inside updateRole this is already the new role's roleID; with no role held, uuid
            // keeps whatever createMdataEvent set.
            this@RoleUpdateEventListener.observeRole?.roleID?.run { uuid = this }
        }.also {
            ServiceManager.mdataService.submitEvent(it)
        }
    }

    fun onVipLevelChanged(newValue: Int) {
        observeRole?.takeIf { it.vipLevel != newValue }?.let {
            trackVipLevelUp(it.level, it.vipLevel, newValue)
            it.vipLevel = newValue
            udpSavePlayerRole()
        }
    }

    private fun trackVipLevelUp(
        level: Int,
        oldVipLevel: Int,
        newVipLevel: Int
    ) {
        trackingKit.createMdataEvent(
            TrackingEventName.SDK_VIP_LEVEL_UP,
            mapOf(
                "level" to level,
                "vip_level" to newVipLevel,
                "old_vip_level" to oldVipLevel,
            )
        ).apply {
            this@RoleUpdateEventListener.observeRole?.roleID?.run { uuid = this }
        }.also {
            ServiceManager.mdataService.submitEvent(it)
        }
    }

    fun onCoinsChanged(newValue: Int) {
        // Coin changes are saved but never tracked.
        observeRole?.takeIf { it.coins != newValue }?.let {
            it.coins = newValue
            udpSavePlayerRole()
        }
    }

    private fun trackRoleChange() = with(trackingKit) {
        Globals.trackingKit.logEvent(SDK_LOGIN, mapOf(
            "login_platform" to (Globals.currentPlayer?.platform?.platform ?: ""),
            "login_method" to "",
            "action" to "",
            "uuid" to (Globals.currentPlayer?.uuid?:"")
        ), TrackingConsumer.MDATA)

        observeRole?.run {
            createMdataEvent(
                TrackingEventName.SDK_UPDATE_ROLE,
                mapOf(
                    "login_platform" to (Globals.currentPlayer?.platform?.platform ?: ""),
                    "level" to level
                )
            ).apply {
                uuid = this@run.roleID
            }.also {
                ServiceManager.mdataService.submitEvent(it)
            }

            // The Adjust copy needs a non-empty roleID, while the mdata event above is sent for
            // any held role.
            if (this.roleID.isNotEmpty()) {
                Globals.trackingKit.logEvent(SDK_UPDATE_ROLE, mapOf(
                    "player_id" to Globals.currentPlayerId,
                    "login_platform" to (Globals.currentPlayer?.platform?.platform ?: ""),
                    "role_id" to roleID,
                    "server_id" to serverID,
                    "level" to level,
                    "udid" to Globals.clientInfo.deviceId
                ), TrackingConsumer.ADJUST)
            }
        }
    }

    private fun udpSavePlayerRole() {
        observeRole?.let {
            ServiceManager.accountService.saveRoleRecord(it)
        }
    }
}
