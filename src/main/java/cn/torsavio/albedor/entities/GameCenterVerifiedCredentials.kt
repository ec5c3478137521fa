/*
 * Holds the six string values of a verified Game Center sign-in as serializable, mutable overrides
 * of PlatformCredentials.
 */
package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

@Serializable
class GameCenterVerifiedCredentials(
  override var token: String,
  override var publicKeyUrl: String,
  override var signature: String,
  override var salt: String,
  override var timestamp: String,
  override var platformNickname: String
) : PlatformCredentials()
