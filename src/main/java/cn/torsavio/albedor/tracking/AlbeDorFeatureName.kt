/*
 * Feature keys, each paired with the lowercase snake_case string it stands for.
 */
package cn.torsavio.albedor.tracking

enum class AlbeDorFeatureName(val value: String) {
    GOOGLE_PAYMENT("google_payment"),
    ONE_STORE_PAYMENT("one_store_payment"),
    SAMSUNG_PAYMENT("samsung_payment"),
    SILENCE_LOGIN("silence_login"),
    LOGIN("login"),
}
