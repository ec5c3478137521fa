/*
 * Signs the user in with the LINE SDK and returns a ThirdInfo holding the profile name, user id
 * and access token. onCreate checks the configured channel id and starts the LINE login screen.
 * onActivityResult maps the SDK response to result code 200 for success, 202 for cancel and 201
 * for any error. setResult then returns it in the "data" extra and finishes.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import cn.torsavio.albedor.android.entity.PackageSettings
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.RevealedPlatform
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

class AlbeDorLoginByLine : AlbeDorBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a channel id no login is attempted, and the activity returns failure right away.
        if (PackageSettings.get("line_app_channel_id").isEmpty()) {
            setResult(ThirdInfo(RevealedPlatform.LINE, Constant.FAIL, "App Id not configured"))
            return
        }
        // Login
        val loginIntent: Intent = LineLoginApi.getLoginIntent(
            this,
            PackageSettings.get("line_app_channel_id"),
            LineAuthenticationParams.Builder()
                .scopes(listOf(Scope.PROFILE))
                .build()
        )
        startActivityForResult(loginIntent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login request started in onCreate is expected, so any other request code counts
        // as failure.
        if (requestCode != REQUEST_CODE) {
            setResult(ThirdInfo(RevealedPlatform.LINE, Constant.FAIL, "login line is fail"))
            return
        }
        val result = LineLoginApi.getLoginResultFromIntent(data)
        when (result.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                setResult(ThirdInfo(RevealedPlatform.LINE, Constant.SUCCESS, "login line is success").apply {
                    // Calling toString on a missing profile or credential yields the text "null"
                    // rather than an empty value, so these fields are never empty even when the
                    // lookup returned nothing.
                    this.name = result.lineProfile?.displayName.toString()
                    this.id = result.lineProfile?.userId.toString()
                    this.token = result.lineCredential?.accessToken?.tokenString.toString()
                })
            }
            LineApiResponseCode.CANCEL -> {
                setResult(ThirdInfo(RevealedPlatform.LINE, Constant.CANCEL, "User cancel"))
            }
            else -> {
                setResult(ThirdInfo(RevealedPlatform.LINE, Constant.FAIL, result.errorData.toString()))
            }
        }
    }

    private fun setResult(thirdInfo: ThirdInfo) {
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
