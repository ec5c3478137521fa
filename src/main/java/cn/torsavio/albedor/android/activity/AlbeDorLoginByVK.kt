/*
 * Signs the user in through VK ID with the email, wall, friends and photos scopes and returns a
 * ThirdInfo to the caller. The callback passed to authorize builds the result, and setResult sends
 * it back in the "data" extra and finishes.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams

class AlbeDorLoginByVK : AlbeDorBaseActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vkAuthCallback = object : VKIDAuthCallback {
            override fun onAuth(accessToken: AccessToken) {
                // The VK ID token, not the access token, goes into ThirdInfo.token. It is this
                // value that AlbeDorGetFriendsActivity passes to getFriends after a VK login.
                val idToken = accessToken.idToken
                if (idToken != null) {
                    setResult(ThirdInfo(RevealedPlatform.VK, Constant.SUCCESS, "login vk is success").apply {
                        this.name = accessToken.userData.firstName + " " + accessToken.userData.lastName
                        this.token = idToken
                    })
                }else {
                    setResult(ThirdInfo(RevealedPlatform.VK, Constant.FAIL, "Login vk is fail: id token is null"))
                }
            }
            // The failure text is the fail object's string form, returned with code 201.
            override fun onFail(fail: VKIDAuthFail) {
                println("Login Failed: ${fail.description}")
                setResult(ThirdInfo(RevealedPlatform.VK, Constant.FAIL, fail.toString()))
            }

        }
        VKID.instance.authorize(this,vkAuthCallback, VKIDAuthParams.Builder().apply { scopes = setOf("email", "wall", "friends", "photos") }.build())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs here; the login result arrives through the VKID callback instead.
        mdebug("----------->>>")
    }

    fun setResult(thirdInfo: ThirdInfo) {
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }
}
