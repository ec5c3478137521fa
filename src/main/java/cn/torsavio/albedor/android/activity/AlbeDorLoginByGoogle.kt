/*
 * Signs the user in with Google and returns a ThirdInfo carrying the account id, the email as name
 * and the ID token, using the same result-code and data-extra convention as the Facebook login.
 * onCreate fails fast when Play services are unavailable; otherwise it builds a client that asks
 * for the email and an ID token. onStart starts a sign-in, first signing out any cached unexpired
 * account, so a fresh sign-in is requested even when an account is cached. The sign-in result
 * comes back in onActivityResult under signInRequestCode, and handleSignInResult maps it to
 * cancel, failure or success.
 */
package cn.torsavio.albedor.android.activity

import android.content.Intent
import android.os.Bundle
import cn.torsavio.albedor.android.entity.ThirdInfo
import cn.torsavio.albedor.android.utils.Constant
import cn.torsavio.albedor.entities.RevealedPlatform
import cn.torsavio.albedor.logging.mdebug
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class AlbeDorLoginByGoogle : AlbeDorBaseActivity() {
    private var googleSignInClient: GoogleSignInClient? = null
    private val signInRequestCode = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        mdebug("AlbeDorLoginByGoogle -> onCreate -> $resultCode")
        // setResult finishes the activity, and calling finish from onCreate skips onStart, so
        // signIn does not run with a null client.
        if (resultCode != ConnectionResult.SUCCESS) {
            setResult(
                ThirdInfo(
                    RevealedPlatform.GOOGLE,
                    Constant.FAIL,
                    "The device does not have Google services"
                )
            )
            return
        }
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(resources.getIdentifier("default_web_client_id", "string", applicationInfo.packageName)))
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    override fun onStart() {
        super.onStart()
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null || account.isExpired) {
            mdebug("onStart account==null")
            signIn()
        } else {
            mdebug("onStart account!=null")
            // A cached, unexpired account is signed out first, so that sign-in is requested again
            // rather than the cached account being returned.
            signOut()
        }
    }

    private fun signOut() {
        // signIn is posted back to the UI thread once sign-out completes, whether or not the
        // sign-out succeeded.
        googleSignInClient?.signOut()
            ?.addOnCompleteListener { runOnUiThread { signIn() } }
    }

    private fun signIn() {
        isShowLoadingOverlay(true)
        val signInIntent = googleSignInClient?.signInIntent
        // A null client yields no intent, and then nothing is started.
        if (signInIntent != null) {
            startActivityForResult(signInIntent, signInRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == signInRequestCode) { // The Task returned from this call is always completed, no need to attach a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // Cancellation is checked before success because a canceled task is also not successful,
        // and it must map to CANCEL rather than FAIL.
        if (completedTask.isCanceled) {
            setResult(
                ThirdInfo(
                    RevealedPlatform.GOOGLE,
                    Constant.CANCEL,
                    "User cancel"
                )
            )
            return
        }
        if (!completedTask.isSuccessful) {
            setResult(
                ThirdInfo(
                    RevealedPlatform.GOOGLE,
                    Constant.FAIL,
                    "Google sign in is failed"
                )
            )
            return
        }
        try {
            // getResult rethrows the task's failure as ApiException, which the catch below also
            // maps to FAIL.
            val account = completedTask.getResult(ApiException::class.java)
            handlerAccount(account)
        } catch (e: ApiException) {
            e.printStackTrace()
            setResult(
                ThirdInfo(
                    RevealedPlatform.GOOGLE,
                    Constant.FAIL,
                    "Google sign in is failed"
                )
            )
        }
    }

    private fun handlerAccount(account: GoogleSignInAccount?) {
        if (account != null) {
            val thirdInfo = ThirdInfo(
                RevealedPlatform.GOOGLE,
                Constant.SUCCESS,
                "login google is success"
            )
            // The email stands in for the display name; a missing email or ID token becomes an
            // empty string.
            thirdInfo.id = account.id
            thirdInfo.name = account.email ?: ""
            thirdInfo.token = account.idToken ?: ""
            setResult(thirdInfo)
        } else {
            setResult(
                ThirdInfo(
                    RevealedPlatform.GOOGLE,
                    Constant.FAIL,
                    "Google sign in is failed"
                )
            )
        }
    }

    private fun setResult(thirdInfo: ThirdInfo) {
        // The result code is thirdInfo.type, matching the codes the calling launchers switch on,
        // and finishing here ends every branch of the flow.
        setResult(thirdInfo.type, Intent().putExtra("data", thirdInfo))
        finish()
    }
}
