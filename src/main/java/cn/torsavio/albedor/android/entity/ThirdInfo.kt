/*
 * Serializable platform record holding type and message, with settable id, name and token.
 */
package cn.torsavio.albedor.android.entity

import cn.torsavio.albedor.entities.RevealedPlatform

import java.io.Serializable

/**
 * 平台信息
 */
class ThirdInfo(
    var platform: RevealedPlatform,
    var type: Int,
    var message: String
) : Serializable {
    var id: String? = ""
    var name = ""
    var token = ""
}
