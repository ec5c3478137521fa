/*
 * Gives this module access to its bundled Compose resources: the nested objects group arrays,
 * drawables, fonts, strings and plurals, and both helpers join a relative path onto this package's
 * composeResources folder.
 */
package com.welviza.albedor.core.futurefusiongamekitcore.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  @OptIn(InternalResourceApi::class)
  internal object array

  @OptIn(InternalResourceApi::class)
  internal object drawable

  @OptIn(InternalResourceApi::class)
  internal object font

  @OptIn(InternalResourceApi::class)
  internal object string

  @OptIn(InternalResourceApi::class)
  internal object plurals

  /**
   * A path such as files/a.bin reads composeResources/<this package>/files/a.bin; the call
   * suspends until the bytes are loaded.
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.welviza.albedor.core.futurefusiongamekitcore.generated.resources/$path")

  @ExperimentalResourceApi
  fun getUri(path: String): String =
      getResourceUri("composeResources/com.welviza.albedor.core.futurefusiongamekitcore.generated.resources/$path")
}
