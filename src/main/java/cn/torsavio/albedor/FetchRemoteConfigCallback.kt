/*
 * On a successful remote config fetch, logs a retrieval event and then stores the config on the
 * kit, where silent login later reads its agreement and silent-login flags.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.entities.RemoteGameConfig
import cn.torsavio.albedor.logging.mdebug
import cn.torsavio.albedor.utils.Rejectable

class FetchRemoteConfigCallback(
    private val kit: BaseAlbeDor
) : (Rejectable, RemoteGameConfig) -> Unit {
    override fun invoke(rejectable: Rejectable, config: RemoteGameConfig) {
        kit.trackingHelper.logEvent("sdk_fetch_config_retrieved")
        kit.remoteGameConfig = config
        mdebug("get remote config success.")
    }
}
