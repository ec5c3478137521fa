/*
 * Carries the settings for a consent setup; language is optional and defaults to null.
 */
package cn.torsavio.albedor.entities

data class ConsentConfig(
    val cmpId: String,
    val codeId: String,
    val serverDomain: String,
    val appName: String,
    val language: String? = null,
)
