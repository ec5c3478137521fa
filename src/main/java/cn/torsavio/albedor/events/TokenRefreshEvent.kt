/*
 * Carries a refreshed token string as a background event named token-refresh.
 */
package cn.torsavio.albedor.events

class TokenRefreshEvent(val token: String): BackgroundEvent("token-refresh")
