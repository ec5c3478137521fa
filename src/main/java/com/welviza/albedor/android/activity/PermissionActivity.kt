/*
 * Asks the user for a list of runtime permissions one at a time and reports the outcome through a
 * promise held in the companion object. A caller uses startSelf, which stores a pending Promise
 * and starts this activity with the permission keys, optional per-permission explanation texts and
 * a guide flag as extras. onCreate resolves at once if every permission is already held. Otherwise
 * it shows an explanation dialog whose confirm button requests the first key, and each grant moves
 * on to the next key. A denial the system will no longer prompt for can, when guiding is on, send
 * the user to the app's settings page, after which onResume checks every permission again and
 * settles the promise; every path settles the promise only while it is still pending and then
 * finishes the activity.
 */
package com.welviza.albedor.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.tracking.GAAnalytics
import com.welviza.albedor.utils.Promise
import com.welviza.albedor.utils.PromiseInterface

class PermissionActivity : AlbeDorBaseActivity() {

    /**
     * Keys to request, in order; read from the intent in onCreate and treated as non-null
     * afterwards.
     */
    private var permissionKeys: Array<String>? = null
    /**
     * Optional caller texts, matched to permissionKeys by index in getPermissionInstruction.
     */
    private var contents: Array<String>? = null
    /**
     * currentPermissionKey is the key being requested now and currentPermissionNumber is its index
     * in permissionKeys; the grant callback advances both together.
     */
    private var currentPermissionKey: String = ""
    private var currentPermissionNumber: Int = 0

    /**
     * Set only just before opening the settings page, so that onResume, which also runs when the
     * activity first appears, settles the promise only after the user returns from there.
     */
    private var isResumeCheck: Boolean = false

    /**
     * One launcher serves every key, because the grant callback launches it again for the next
     * key.
     */
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isResumeCheck = false

        // startSelf always supplies this extra, so the non-null assertion throws only if the
        // activity is started some other way.
        permissionKeys = intent.getStringArrayExtra(PERMISSION_KEYS)!!
        contents = intent.getStringArrayExtra(PERMISSION_CONTENTS)
        val permissionKeyLen = permissionKeys!!.size

        // finish() does not return, so the code below still runs for an empty array. The pending
        // checks keep the already rejected promise from being settled a second time.
        if (permissionKeyLen == 0) {
            // The same pending check guards every resolve and reject, so only the first outcome
            // reaches the caller.
            if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                activityPromise?.reject(Throwable("permissionKeys is null"))
            }
            finish()
        } else {
            currentPermissionKey = permissionKeys!!.first()
            currentPermissionNumber = 0
        }

        // The result launcher has to be registered before the activity reaches the started state,
        // which is why it is created here in onCreate.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Example: with keys [CAMERA, RECORD_AUDIO], granting CAMERA moves the index to 1
                // and launches RECORD_AUDIO. Granting that makes the index 2, which equals the
                // size, so the promise resolves.
                currentPermissionNumber++
                if (currentPermissionNumber < permissionKeys!!.size) {
                    currentPermissionKey = permissionKeys!![currentPermissionNumber]
                    requestPermissionLauncher?.launch(currentPermissionKey)
                } else {
                    // success
                    if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.resolve(Unit)
                    }
                    finish()
                }
            } else {
                // shouldShowRequestPermissionRationale exists from API 23, hence the guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, no rationale usually means the user chose not to be asked
                    // again. The app cannot show the system prompt any more, so the only route
                    // left is the settings screen.
                    if (!shouldShowRequestPermissionRationale(currentPermissionKey)) {
                        // The guide flag counts as true when the extra is missing.
                        if (intent.getBooleanExtra(PERMISSION_GUIDE, true)) {
                            // 引导弹窗
                            val title = getString(R.string.albedor_permission_notice)
                            // handleText puts the permission's display name where the $mark$
                            // placeholder stands.
                            val content = handleText(
                                getPermissionName(currentPermissionKey),
                                getString(R.string.albedor_permission_description)
                            )
                            val leftStr = getString(R.string.albedor_function_exit)
                            val rightStr = getString(R.string.albedor_permission_auth)
                            showDialog(
                                title,
                                content,
                                leftStr,
                                rightStr,
                                {
                                    // left
                                    GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips_informed")
                                    it.dismiss()
                                    if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                                        activityPromise?.reject(Throwable())
                                    }
                                    finish()
                                },
                                {
                                    // right / 去授权
                                    GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips_toAuthorize")
                                    it.dismiss()
                                    // onResume will check every key on return, not only the one
                                    // that was denied.
                                    isResumeCheck = true
                                    // Opens this app's details page in system settings; the
                                    // package: URI selects the app.
                                    val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    )
                                    val uri = Uri.parse("package:$packageName")
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            )
                            GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips")
                        } else {
                            // no guide
                            if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                                activityPromise?.reject(Throwable())
                            }
                            finish()
                        }
                    } else {
                        // fail
                        if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                            // A denial for which a rationale could still be shown is not retried;
                            // it rejects at once.
                            activityPromise?.reject(Throwable())
                        }
                        finish()
                    }
                }
            }
        }

        // Every key is checked, so an app that already holds all of them never sees a dialog.
        if (checkPermissions()) {
            // 全部允许
            if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                activityPromise?.resolve(Unit)
            }
            finish()
        } else {
            // With one key the title names that permission; with several keys a generic title is
            // used.
            val title =
                if (permissionKeys!!.size == 1) {
                    handleText(
                        getPermissionName(currentPermissionKey),
                        getString(R.string.albedor_permission_instructions)
                    )
                } else {
                    getString(R.string.albedor_permission_instructions_android)
                }
            val content = getPermissionInstruction()
            val leftStr = getString(R.string.albedor_cancel)
            val rightStr = getString(R.string.albedor_permission_confirm)
            showDialog(
                title,
                content,
                leftStr,
                rightStr,
                {
                    // left
                    it.dismiss()
                    if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                        activityPromise?.reject(Throwable())
                    }
                    finish()
                },
                {
                    // right / 去授权
                    it.dismiss()
                    // Starts the chain with the first key, and the launcher callback continues
                    // through the rest.
                    requestPermissionLauncher?.launch(currentPermissionKey)
                }
            )
            GAAnalytics.INSTANCE.logEvent("Dialog_get_permissions")
        }
    }

    /**
     * Neither button dismisses the dialog by itself, so each listener receives the dialog and
     * dismisses it. Back presses and outside touches are disabled, so a button press is the only
     * way to close it.
     */
    private fun showDialog(
        sTitle: String,
        sContent: String,
        leftStr: String,
        rightStr: String,
        leftListener: ((AlertDialog) -> Unit)?,
        rightListener: ((AlertDialog) -> Unit)?
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val alertDialog = builder.create()
        // Inflated without a parent because the dialog takes the view in setView below.
        val view = LayoutInflater.from(this).inflate(R.layout.albedor_permission, null, false)
        view.findViewById<TextView>(R.id.albedor_permission_title).text = sTitle
        view.findViewById<TextView>(R.id.albedor_permission_content).text = sContent

        val tvLeft = view.findViewById<AppCompatButton>(R.id.albedor_permission_cancel)
        tvLeft.text = leftStr
        tvLeft.setOnClickListener { leftListener?.invoke(alertDialog) }

        val tvRight = view.findViewById<AppCompatButton>(R.id.albedor_permission_agree)
        tvRight.text = rightStr
        tvRight.setOnClickListener { rightListener?.invoke(alertDialog) }

        ThemeUtil.refreshAllView(view)

        // A transparent window background leaves only the layout's own background visible.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Zero spacing lets the layout fill the dialog without the default padding.
        alertDialog.setView(view, 0, 0, 0, 0)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Without the flag, the first onResume after onCreate would settle the promise before the
        // user had answered.
        if(isResumeCheck) {
            if (checkPermissions()) {
                if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.resolve(Unit)
                }
            } else {
                if (isThingInitialized() && activityPromise?.state == PromiseInterface.PromiseState.PENDING) {
                    activityPromise?.reject(Throwable())
                }
            }
            finish()
        }
    }

    /**
     * Only these five permissions have display names; any other yields an empty string, so the
     * $mark$ placeholder is then replaced by nothing.
     */
    private fun getPermissionName(permission: String): String = when (permission) {
        Manifest.permission.RECORD_AUDIO -> {
            getString(R.string.albedor_permission_record_audio)
        }
        Manifest.permission.CAPTURE_AUDIO_OUTPUT -> {
            getString(R.string.albedor_permission_capture_audio)
        }
        Manifest.permission.CAMERA -> {
            getString(R.string.albedor_permission_camera)
        }
        Manifest.permission.READ_EXTERNAL_STORAGE -> {
            getString(R.string.albedor_permission_read_external)
        }
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            getString(R.string.albedor_permission_wirte_external)
        }
        else -> ""
    }

    /**
     * Example: the content "Allow $mark$ access" with permission "camera" becomes "Allow camera
     * access"; every occurrence of the placeholder is replaced.
     */
    private fun handleText(permission: String, content: String): String =
        content.replace("\$mark\$", permission)

    /**
     * Builds the dialog body one line per key. A non-empty caller text at the same index wins;
     * otherwise a built-in instruction is used. Example: keys [CAMERA, A, B] with contents [""]
     * give the camera instruction and a single generic line, each ending in a newline.
     */
    private fun getPermissionInstruction(): String {
        var result = ""
        val len: Int = permissionKeys?.size ?: 0
        if (len == 0) return result
        for (i in 0 until len) {
            val contents = contents ?: continue
            if (i < contents.size && contents[i].isNotEmpty()) {
                result += contents[i] + "\n"
            } else {
                when (permissionKeys!![i]) {
                    Manifest.permission.RECORD_AUDIO -> {
                        result += getString(R.string.albedor_permission_record_audio_instructions) + "\n"
                    }
                    Manifest.permission.CAPTURE_AUDIO_OUTPUT -> {
                        result += getString(R.string.albedor_permission_capture_audio_instructions) + "\n"
                    }
                    Manifest.permission.CAMERA -> {
                        result += getString(R.string.albedor_permission_camera_instructions) + "\n"
                    }
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        result += getString(R.string.albedor_permission_read_external_instructions) + "\n"
                    }
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        result += getString(R.string.albedor_permission_wirte_external_instructions) + "\n"
                    }
                    //权限系统
                    else -> {
                        // The contains check adds the generic line only once when several unlisted
                        // permissions are requested.
                        val instructions = getString(R.string.albedor_permission_other_instructions)
                        if (!result.contains(instructions)) {
                            result += getString(R.string.albedor_permission_other_instructions) + "\n"
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Returns false at the first denied key. A null or empty key array counts as all granted.
     */
    private fun checkPermissions(): Boolean {
        if (permissionKeys == null) return true
        permissionKeys?.forEach { permission ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                return false
            }
        }
        return true
    }

    companion object {
        const val PERMISSION_KEYS = "permission_key"
        const val PERMISSION_GUIDE = "permission_guide"
        const val PERMISSION_CONTENTS = "permission_content"

        /**
         * Only one request is tracked at a time. A new startSelf replaces the stored promise, and
         * the activity settles whichever promise is stored when it finishes.
         */
        private var activityPromise: Promise<Unit>? = null
        /**
         * True once startSelf has run with a non-empty key array; the field is never reset to null
         * afterwards.
         */
        fun isThingInitialized() = activityPromise != null

        /**
         * The returned promise resolves with Unit when every key is granted and rejects on any
         * other outcome. By default contents is empty, so built-in texts are used, and isGuide is
         * true.
         */
        fun startSelf(
            activity: Activity,
            permissionKeys: Array<String>,
            contents: Array<String> = arrayOf(),
            isGuide: Boolean = true
        ): PromiseInterface<Unit> {
            // An empty key array is rejected without starting the activity or replacing the stored
            // promise.
            if(permissionKeys.isEmpty()) {
                return Promise.rejectedPromise(Throwable("permissionKeys is null"))
            }
            val p = Promise<Unit>()
            // Stored before the activity starts so that onCreate and the callbacks find it.
            activityPromise = p
            activity.startActivity(
                Intent(activity, PermissionActivity::class.java)
                    .putExtra(PERMISSION_KEYS, permissionKeys)
                    .putExtra(PERMISSION_CONTENTS, contents)
                    .putExtra(PERMISSION_GUIDE, isGuide)
            )
            return p
        }
    }
}
