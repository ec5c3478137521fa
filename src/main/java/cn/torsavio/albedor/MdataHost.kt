/*
 * Picks a random host from the mdata_domain array in Globals.domains; the list is read once, on
 * first access.
 */
package cn.torsavio.albedor

import cn.torsavio.albedor.globals.Globals
import kotlin.random.Random
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object MdataHost {

    private val hosts: List<String> by lazy {
        val array = mutableListOf<String>()
        Globals.domains.jsonObject["mdata_domain"]?.let {
            it.jsonArray.forEach { hostUrl ->
                array.add(hostUrl.jsonPrimitive.content)
            }
        }
        return@lazy array
    }

    /**
     * Each read draws a fresh index; an empty list makes random throw.
     */
    val host: String
        get() = hosts[(0 until hosts.size).random(Random)]
}
