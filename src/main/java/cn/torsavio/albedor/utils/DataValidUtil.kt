/*
 * Regex checks for entered email, passwords, Chinese names, ID card numbers and digit strings;
 * each uses matches, so the whole input must fit the pattern.
 */
package cn.torsavio.albedor.utils

import cn.torsavio.albedor.entities.PasswordLevel
import cn.torsavio.albedor.globals.Globals

object DataValidUtil {

    fun checkEmailValid(email: String): Boolean {
        return "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+".toRegex().matches(email)
    }

    fun checkPasswordValid(password: String): Boolean {
        return "[a-zA-Z0-9!\"%'()*+,-./:;<=>?@^_`{|}~\\[\\]]{6,20}".toRegex().matches(password)
    }

    fun checkPasswordValid(password: String, level: PasswordLevel): Boolean {
        // The 6–20 character rule applies when either the remote config or the caller says LOW;
        // otherwise 8–20 characters that are not only digits, only lowercase, only uppercase or
        // only !%^*.
        return if (Globals.remoteGameConfig?.passwordLevel == PasswordLevel.LOW || level == PasswordLevel.LOW)
            checkPasswordValid(
                password
            )
        else
            "^(?![0-9]+\$)(?![a-z]+\$)(?![A-Z]+\$)(?![!%^*]+\$)(?!([^(0-9a-zA-Z!%^*)])+\$).{8,20}\$".toRegex()
                .matches(password)
    }

    fun checkNameOfIdCardValid(id: String): Boolean {
        return "^[\u4e00-\u9fa5]{2,6}+|([\u4e00-\u9fa5]+·[\u4e00-\u9fa5]+)".toRegex().matches(id)
    }

    fun checkIdCardValid(id: String): Boolean {
        if (id.isEmpty()) return false

        // Accepts 18 digits with a 18, 19 or 20 century and a final digit or X, or 15 digits with
        // a two-digit year.
        return ("(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)" +
                "|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}\$)").toRegex()
            .matches(id)
    }

    fun checkNumber(content: String): Boolean {
        return "^[0-9]+".toRegex().matches(content)
    }

    fun isContainsRepeatCharacter(content: String, repeatTime: Int = 6): Boolean {
        // With the default 6, one character must repeat six times in a row: "a111111b" is true,
        // "11111" false.
        return "^.*(.)\\1{${repeatTime - 1}}.*\$".toRegex().matches(content)
    }
}
