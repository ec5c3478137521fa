/*
 * Lists AlbeDor features, each paired with a lowercase string value, covering payment stores,
 * history purchase processing and login modes.
 */
package com.welviza.albedor.tracking

enum class AlbeDorFeatureName(val value: String) {
    GOOGLE_PAYMENT("google_payment"),
    PROCESSING_HISTORY_PURCHASES("processing_history_purchases"),
    ONE_STORE_PAYMENT("one_store_payment"),
    SAMSUNG_PAYMENT("samsung_payment"),

    /** 자동 로그인 사용 */
    SILENCE_LOGIN("silence_login"),

    /** UI 필더 로그인 사용*/
    LOGIN("login"),
}
