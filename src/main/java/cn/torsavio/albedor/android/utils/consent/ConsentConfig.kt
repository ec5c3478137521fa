/*
 * Immutable value holding consent identifiers, a server domain, app name and nullable language.
 */
package cn.torsavio.albedor.android.utils.consent

data class ConsentConfig(
    val cmpId: String,
    val codeId: String,
    val serverDomain: String,
    val appName: String,
    val language: String? = ""
)
