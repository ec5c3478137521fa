package cn.torsavio.albedor.entities

import kotlinx.serialization.Serializable

/**
 * 通过邮箱验证码登录
 * @property email 邮箱地址
 * @property verificationCode 验证码
 */
@Serializable
class EmailCodeCredentials(
    override var email: String,
    override var verificationCode: String,
): PlatformCredentials()
