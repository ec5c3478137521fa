/*
 * Holds a sandbox flag and language fixed at construction, plus one optional setting.
 */
package cn.torsavio.albedor.entities

import cn.torsavio.albedor.globals.Language

class LocalGameConfig(val isSandbox: Boolean, val lang: Language) : GameConfigBase() {
    var enableSandboxLogCollect: Boolean? = null
}
