/*
 * Process-wide cache of login history, platform connection info, a tips count and the survey list.
 * The reset methods clear these in two groups.
 */
package cn.torsavio.albedor.manager

import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.entities.SurveyList

object CacheDataManager {

    var loginHistory: Array<LoginHistory> = arrayOf()

    var connectionInfo: Array<PlatformConnectionInfo>? = null

    var tipsNumber: Int = 0

    var surveyList: SurveyList? = null

    /**
     * A login success clears both groups: the connection data and the language-dependent data.
     */
    fun resetDataOnLoginSuccess() {
        resetDataOnConnectSuccess()
        resetDataOnLanguageChange()
    }

    fun resetDataOnConnectSuccess() {
        loginHistory = arrayOf()
        connectionInfo = null
    }

    /**
     * Clears data tied to the current language: the tips count goes to 0 and the survey list to
     * null.
     */
    fun resetDataOnLanguageChange() {
        tipsNumber = 0
        surveyList = null
    }
}
