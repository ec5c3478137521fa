package cn.torsavio.albedor.entities

/**
 * Both configs default to null, so an empty AlbeDorConfig() is valid.
 */
data class AlbeDorConfig(
  val consentConfig: ConsentConfig? = null,
  val tiktokBusinessConfig: TiktokBusinessConfig? = null
)
