/*
 * Runs a Facebook login and returns the outcome to the calling activity as a ThirdInfo extra under
 * the key data, with the result code taken from its type. onCreate clears any existing session,
 * registers a callback on a fresh CallbackManager and starts a login for public_profile and
 * user_friends. The SDK's result reaches onActivityResult, which must forward it so that the
 * callback fires. A successful login is followed by an asynchronous Graph me request, and only its
 * reply calls setResult, so the activity stays open until that request returns.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject

class AlbeDorLoginByFacebook : AlbeDorBaseActivity() {
    private var callbackManager: CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        // Logging out first means the login always goes through the SDK flow rather than reusing
        // the previous session.
        loginManager.logOut()
        val permissionNeeds =
            mutableListOf("public_profile","user_friends")
        loginManager.registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    var thirdInfo: ThirdInfo? = null
                    val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
                    val request = GraphRequest.newMeRequest(
                        accessToken
                    ) { `object`: JSONObject?, response: GraphResponse? ->
                        thirdInfo = ThirdInfo(
                            RevealedPlatform.FACEBOOK,
                            Constant.SUCCESS,
                            "login fb is success"
                        )
                        // The token always comes from loginResult; when the profile reply lacks an
                        // id, id and name are left empty, but the result still reports SUCCESS.
                        if (`object` != null && `object`.has("id")) {
                            thirdInfo!!.id = `object`.optString("id")
                            thirdInfo!!.name = `object`.optString("name")
                            thirdInfo!!.token = loginResult.accessToken.token
                        } else {
                            thirdInfo!!.id = ""
                            thirdInfo!!.name = ""
                            thirdInfo!!.token = loginResult.accessToken.token
                        }
                        setResult(thirdInfo!!)
                    }
                    val parameters = Bundle()
                    parameters.putString(
                        "fields",
                        "id,name,birthday,email,first_name,middle_name,last_name"
                    )
                    request.parameters = parameters
                    // executeAsync returns at once; setResult runs later from the request's
                    // callback.
                    request.executeAsync()
                }

                override fun onCancel() {
                    mdebug("FacebookCallback onCancel")
                    setResult(
                        ThirdInfo(
                            RevealedPlatform.FACEBOOK,
                            Constant.CANCEL,
                            "User cancel"
                        )
                    )
                }

                override fun onError(exception: FacebookException) {
                    mdebug("FacebookCallback " + exception.message)
                    setResult(
                        ThirdInfo(
                            RevealedPlatform.FACEBOOK,
                            Constant.FAIL,
                            exception.localizedMessage ?: ""
                        )
                    )
                }
            })
        loginManager.logIn(this, permissionNeeds)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding, the CallbackManager never sees the login result and none of the
        // callbacks registered in onCreate run.
        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun setResult(thirdInfo: ThirdInfo) {
        // thirdInfo.type doubles as the result code, so callers such as AlbeDorGetFriendsActivity
        // can switch on Constant.SUCCESS, FAIL or CANCEL before reading the extra.
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }
}
