/*
 * Chooses the mdata event host and path on each read from Globals.isSandBox.
 */
package cn.torsavio.albedor.globals

import cn.torsavio.albedor.MdataHost
import cn.torsavio.albedor.Sandbox

object MdataURLUtil {
    val host: String get() = if (Globals.isSandBox) Sandbox.HOST else MdataHost.host
    val path: String get() = if (Globals.isSandBox) "/api/v3.1/event/mdata-event-log" else "/post.php"

}
