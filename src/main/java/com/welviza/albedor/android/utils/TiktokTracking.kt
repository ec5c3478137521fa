/*
 * Forwards game analytics events to the Companion of a GameTiktokBusiness class by reflection
 * through ClazzUtil, so this file has no compile-time reference to that class. Every method passes
 * a method name plus matching argument values and parameter classes, which must line up with the
 * target's signature. initTracking is the static entry; the track methods are instance methods.
 */
package com.welviza.albedor.android.utils

import android.content.Context
import com.welviza.albedor.entities.TiktokBusinessConfig

internal class TiktokTracking {

    /**
     * Role level that fires the achieve-level event; it is kept per instance and can be changed by
     * callers.
     */
    var achieveReportLevel  = 3

    internal companion object  {
        internal fun initTracking(context: Context,tiktokBusinessConfig: TiktokBusinessConfig?) {
            // tiktokBusinessConfig may be null and is passed through unchanged; the parameter
            // class is given explicitly because a null value carries no runtime class.
            ClazzUtil.invokeStaticMethod(
                "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
                "tiktokBusinessInit",
                arrayOf(context,tiktokBusinessConfig),
                arrayOf(Context::class.java,TiktokBusinessConfig::class.java)
            )
        }
    }

    // 教程结束
    fun trackCompleteTutorialEvent() {
        // An empty value array and an empty type array select the target's no-argument method.
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackCompleteTutorialEvent",
            arrayOf(),
            arrayOf()
        )
    }

    internal fun trackRegistrationEvent() {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackRegistrationEvent",
            arrayOf(),
            arrayOf()
        )
    }

    internal fun trackLoginEvent() {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackLoginEvent",
            arrayOf(),
            arrayOf()
        )
    }

    // 达到上报等级
    private fun trackAchieveLevelEvent() {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackAchieveLevelEvent",
            arrayOf(),
            arrayOf()
        )
    }

    /**
     * Only roleId is forwarded; level serves just for the check below, e.g. level 3 with the
     * default setting also sends the achieve-level event, while level 4 does not.
     */
    internal fun trackCreateRoleEvent(roleId: String, level: Int) {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackCreateRoleEvent",
            arrayOf(roleId),
            arrayOf(String::class.java)
        )
       // The check uses equality, so a role created above the report level never fires the
       // achieve-level event from this method.
       if (level == achieveReportLevel) {
            trackAchieveLevelEvent()
        }
    }

    /**
     * value is forwarded unchanged as a String.
     */
    fun trackSpendCreditsEvent(value: String) {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackSpendCreditsEvent",
            arrayOf(value),
            arrayOf(String::class.java)
        )
    }

    // 加入群组
    fun trackJoinGroupEvent() {
        ClazzUtil.invokeStaticMethod(
            "com.welviza.albedor.android.utils.GameTiktokBusiness\$Companion",
            "trackJoinGroupEvent",
            arrayOf(),
            arrayOf()
        )
    }
}
