/*
 * Runs Google sign-in on a background coroutine and returns the outcome to the launching activity
 * as a ThirdInfo in the "data" extra, then closes itself.
 */
package com.welviza.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import com.welviza.albedor.android.entity.ThirdInfo
import com.welviza.albedor.android.utils.GoogleAuth
import com.welviza.albedor.entities.RevealedPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AlbeDorLoginByGoogle : AlbeDorBaseActivity() {
    private val loginScope = CoroutineScope(Dispatchers.Default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginScope.launch {
            val result = GoogleAuth.auth(context = this@AlbeDorLoginByGoogle)
            if (result.isSuccess) {
                setResult(result.getOrThrow())
            }
            // Any failure is reported with code 201, the value the callers treat as a failed
            // login.
            if (result.exceptionOrNull() != null) {
                setResult(ThirdInfo(RevealedPlatform.GOOGLE, 201, "Google sign in is failed"))
            }
        }
    }
    private fun setResult(thirdInfo: ThirdInfo) {
        // The ThirdInfo's type doubles as the activity result code.
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }

    override fun onDestroy() {
        loginScope.cancel()
        super.onDestroy()
    }

}
