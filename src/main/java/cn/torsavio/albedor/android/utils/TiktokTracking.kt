/*
 * Forwards game analytics events by reflection to the companion of GameTiktokBusiness through
 * ClazzUtil.invokeStaticMethod. Each call passes the method name, the argument values and their
 * parameter types as parallel arrays. Since targets are named by string, renaming a target method
 * or changing its parameters is not checked at compile time. initTracking is called without an
 * instance; the event methods need one, and its achieveReportLevel decides when role creation also
 * reports a level event.
 */
package cn.torsavio.albedor.android.utils

import android.content.Context

import cn.torsavio.albedor.entities.TiktokBusinessConfig

class TiktokTracking {
    companion object {
        internal fun initTracking(context: Context, tiktokBusinessConfig: TiktokBusinessConfig?) {
            // The parameter types are listed apart from the values, so a null config still has a
            // declared type.
            ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "tiktokBusinessInit", arrayOf(context, tiktokBusinessConfig), arrayOf(Context::class.java, TiktokBusinessConfig::class.java));
        }

    }

    /**
     * The role level at which trackCreateRoleEvent also fires trackAchieveLevelEvent; it can be
     * changed per instance.
     */
    var achieveReportLevel: Int = 3;

    internal fun trackRegistrationEvent() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackRegistrationEvent", arrayOf(), arrayOf());
    }

    internal fun trackLoginEvent() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackLoginEvent", arrayOf(), arrayOf());
    }

    private fun trackAchieveLevelEvent() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackAchieveLevelEvent", arrayOf(), arrayOf());
    }

    internal fun trackCreateRoleEvent(roleId: String, level: Int) {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackCreateRoleEvent", arrayOf(roleId), arrayOf(String::class.java));
        // The level is compared with the property's current value. With the default of 3, level 3
        // sends the create-role and then the achieve-level event, while level 4 sends only
        // create-role.
        when(level) {
            achieveReportLevel -> {
                trackAchieveLevelEvent()
            }
        }
    }
    //支付成功上报
    fun trackSpendCreditsEvent(value: String) {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackSpendCreditsEvent", arrayOf(value), arrayOf(String::class.java));
    }
    //完成加群上报
    fun trackJoinGroupEvent() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackJoinGroupEvent", arrayOf(), arrayOf());

    }


    fun trackCompleteTutorialEvent() {
        ClazzUtil.invokeStaticMethod("cn.torsavio.albedor.android.utils.GameTiktokBusiness\$Companion", "trackCompleteTutorialEvent", arrayOf(), arrayOf());
    }

}
