/*
 * Runs a permission request flow for a list of Android runtime permissions and reports the outcome
 * through one shared static promise. startSelf creates the promise and starts the activity with
 * the keys, optional explanation texts and a guide flag. onCreate resolves at once if every key is
 * already held; otherwise it shows an explanation dialog whose confirm button requests the first
 * key. The launcher callback then requests the remaining keys one at a time until all are granted.
 * A denial either rejects or, when the system will no longer prompt and guidance is on, offers the
 * app settings screen, after which onResume re-checks and finishes. Each settle first checks the
 * promise is still pending, so a later settle on the same promise has no effect.
 */
package cn.torsavio.albedor.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.tracking.GAAnalytics
import cn.torsavio.albedor.utils.Promise
import cn.torsavio.albedor.utils.PromiseInterface
import com.torsavio.sdk.R

class PermissionActivity : AlbeDorBaseActivity() {
    private var permissionKeys:Array<String>?=null
    private var contents:Array<String>?=null
    /**
     * Key currently being requested; it starts as the first key and the launcher callback advances
     * it.
     */
    private var currentPermissionKey = ""
    /**
     * Index of currentPermissionKey within permissionKeys, used to decide whether another key
     * remains after a grant.
     */
    private var currentPermissionNumber = 0
    /**
     * Set only when the user is sent to the settings screen, so onResume re-checks permissions
     * only after returning from there and not on the activity's first resume.
     */
    internal var isResumeCheck:Boolean =false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isResumeCheck = false
        permissionKeys = intent.getStringArrayExtra(PERMISSION_KEYS)
        // Requires the keys extra to be present; startSelf always puts it.
        val permissionKeyArray = permissionKeys!!
        contents = intent.getStringArrayExtra(PERMISSION_CONTENTS)
        if (permissionKeyArray.isEmpty()) {
            if(isThingInitialized()) activityPromise?.apply {
                if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable("permissionKeys is null"))
            }
            finish()
        }else {
            currentPermissionKey = permissionKeyArray.first()
            currentPermissionNumber = 0
        }

        // The launcher is registered inside onCreate, before the activity starts, as the Activity
        // Result API requires. Keys are requested one per round: with [CAMERA, RECORD_AUDIO],
        // granting CAMERA moves the index to 1 and launches RECORD_AUDIO, and granting that moves
        // it to 2, which equals the size, so the promise resolves.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    currentPermissionNumber++
                    if (currentPermissionNumber < permissionKeyArray.size) {
                        currentPermissionKey = permissionKeyArray[currentPermissionNumber]
                        requestPermissionLauncher?.launch(currentPermissionKey)
                    }else{
                        if(isThingInitialized()) activityPromise?.apply {
                            if(state==PromiseInterface.PromiseState.PENDING) resolve(Unit)
                        }
                        finish()
                    }
                } else {
                    // After a denial, a false rationale flag means the system will not show the
                    // prompt again, so the only remaining route is the settings screen. A true
                    // flag is an ordinary denial and simply rejects.
                    if (!shouldShowRequestPermissionRationale(currentPermissionKey)) {
                        // Guidance defaults to on when the extra is absent.
                        if(intent.getBooleanExtra(PERMISSION_GUIDE, true)){
                            showDialog(
                                getString(R.string.albedor_permission_notice),
                                handleText(
                                    getPermissionName(currentPermissionKey),
                                    getString(R.string.albedor_permission_description)
                                ),
                                getString(R.string.albedor_function_exit),
                                getString(R.string.albedor_permission_auth),
                                {
                                    GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips_informed")
                                    it.dismiss()
                                    if(isThingInitialized()) activityPromise?.apply {
                                        if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable())
                                    }
                                    finish()
                                },
                                {
                                    GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips_toAuthorize")
                                    it.dismiss()
                                    // Arms the check in onResume, which runs when the user comes
                                    // back from the settings screen.
                                    isResumeCheck=true
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.data =
                                        Uri.parse("package:${packageName}")
                                    startActivity(intent)
                                }
                            )
                            GAAnalytics.INSTANCE.logEvent("Dialog_permission_tips")
                        }else{
                            if(isThingInitialized()) activityPromise?.apply {
                                if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable())
                            }
                            finish()
                        }
                    }else{
                        if(isThingInitialized()) activityPromise?.apply {
                            if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable())
                        }
                        finish()
                    }
                }
            }


        // When every key is already granted, no dialog is shown and the flow resolves at once.
        if(checkPermissions()){
            if(isThingInitialized()) activityPromise?.apply {
                if(state==PromiseInterface.PromiseState.PENDING) resolve(Unit)
            }
            finish()
        }else{
            // With a single key, the title names that permission through its placeholder; with
            // several keys, a generic title is used. The body lists one instruction line per key.
            showDialog(
                if (permissionKeyArray.size == 1) handleText(getPermissionName(currentPermissionKey),getString(R.string.albedor_permission_instructions)) else getString(R.string.albedor_permission_instructions_android),
                getPermissionInstruction(),
                getString(R.string.albedor_cancel),
                getString(R.string.albedor_permission_confirm),
                {
                    it.dismiss()
                    if(isThingInitialized()) activityPromise?.apply {
                        if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable())
                    }
                    finish()
                },
                {
                    it.dismiss()
                    // Only the current key, which is the first one here, is requested; the
                    // launcher callback requests the rest in order.
                    requestPermissionLauncher?.launch(currentPermissionKey)
                }
            )
            GAAnalytics.INSTANCE.logEvent("Dialog_get_permissions")
        }
    }
    override fun onResume() {
        super.onResume()
        // When the user returns from settings, every key is checked again: all granted resolves,
        // and any key still denied rejects. The activity then finishes either way.
        if(isResumeCheck){
            if(checkPermissions()){
                if(isThingInitialized()) activityPromise?.apply {
                    if(state==PromiseInterface.PromiseState.PENDING) resolve(Unit)
                }
            }else{
                if(isThingInitialized()) activityPromise?.apply {
                    if(state==PromiseInterface.PromiseState.PENDING) reject(Throwable())
                }
            }
            finish()
        }
    }

    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Builds a dialog from a custom layout. It cannot be closed with the back key or by touching
     * outside, so only its two buttons end it. Neither button dismisses the dialog by itself; each
     * callback receives the dialog and must dismiss it.
     */
    private fun showDialog(
        title: String,
        content: String,
        left: String,
        right: String,
        onNegativeClick: ((dialog:AlertDialog) -> Unit)?,
        onPositiveClick: ((dialog:AlertDialog) -> Unit)?
    ) {
        val dialog = AlertDialog.Builder(this).run {
            setCancelable(false)
            create()
        }
        val view = LayoutInflater.from(this).inflate(R.layout.albedor_permission, null, false)
        view.findViewById<TextView>(R.id.albedor_permission_title).text=title
        view.findViewById<TextView>(R.id.albedor_permission_content).text=content
        view.findViewById<AppCompatButton>(R.id.albedor_permission_cancel).apply {
            text=left
            setOnClickListener {
                onNegativeClick?.also { it1 -> it1(dialog) }
            }
        }
        view.findViewById<AppCompatButton>(R.id.albedor_permission_agree).apply {
            text=right
            setOnClickListener {
                onPositiveClick?.also { it1 -> it1(dialog) }
            }
        }
        ThemeUtil.refreshAllView(view)
        // Makes the window background transparent so that only the inflated layout's own
        // background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view,0,0,0,0)  // 设置布局
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun handleText(permission: String, content: String): String {
        // The escaped dollars make this replace the literal text $mark$, matched case-sensitively,
        // with the permission name. An unknown permission gives an empty name, so the placeholder
        // just disappears.
        return content.replace("\$mark\$", permission, false)
    }

    /**
     * Maps the five handled permissions to display names; any other key yields an empty string.
     */
    private fun getPermissionName(permissionKey: String):String {
        return when (permissionKey) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> getString(R.string.albedor_permission_read_external)
            Manifest.permission.RECORD_AUDIO -> getString(R.string.albedor_permission_record_audio)
            Manifest.permission.CAMERA -> getString(R.string.albedor_permission_camera)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> getString(R.string.albedor_permission_wirte_external)
            Manifest.permission.CAPTURE_AUDIO_OUTPUT -> getString(R.string.albedor_permission_capture_audio)
            else -> ""
        }
    }

    /**
     * Builds one line per key. A non-empty caller text at the same index wins; otherwise a
     * built-in text for the permission is used. If the contents extra was null, the inner block
     * never runs and the result is empty.
     */
    private fun getPermissionInstruction():String{
        var result = ""
        permissionKeys?.indices?.forEach { index ->
            contents?.apply {

                if (index < this.size && this[index].isNotEmpty()) {
                    result += this[index] + "\n"
                } else {
                    when (permissionKeys!![index]) {
                        Manifest.permission.READ_EXTERNAL_STORAGE -> result += getString(R.string.albedor_permission_read_external_instructions) + "\n"
                        Manifest.permission.RECORD_AUDIO -> result += getString(R.string.albedor_permission_record_audio_instructions) + "\n"
                        Manifest.permission.CAMERA -> result += getString(R.string.albedor_permission_camera_instructions) + "\n"
                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> result += getString(R.string.albedor_permission_wirte_external_instructions) + "\n"
                        Manifest.permission.CAPTURE_AUDIO_OUTPUT -> result += getString(R.string.albedor_permission_capture_audio_instructions) + "\n"
                        else -> {
                            // Unrecognised permissions share one generic line, added at most once.
                            // For keys [CAMERA, A, B] with empty contents, the result is the
                            // camera line plus a single generic line.
                            if (!result.contains(getString(R.string.albedor_permission_other_instructions)))
                                result += getString(R.string.albedor_permission_other_instructions) + "\n"
                        }
                    }
                }
            }
        }
        return result
    }

    private fun checkPermissions():Boolean{
        // Stops at the first key reported as denied. A null or empty key array counts as all
        // granted.
        permissionKeys?.forEach { permissionName ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    permissionName
                )==PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true

    }
    companion object {
        const val PERMISSION_KEYS = "permission_key"
        const val PERMISSION_CONTENTS = "permission_content"
        const val PERMISSION_GUIDE = "permission_guide"
        /**
         * Static and shared by every instance, so only one flow has a promise at a time; each
         * startSelf call replaces it with a new one.
         */
        internal var activityPromise: Promise<Unit>? =null
        fun isThingInitialized(): Boolean = PermissionActivity.activityPromise!=null
        fun startSelf(activity: Activity, permissionKeys: Array<String>,contents: Array<String>? = arrayOf(), isGuide: Boolean = true): PromiseInterface<Unit> {
            // An empty key array is rejected without starting the activity.
            if(permissionKeys.isEmpty()) return Promise.rejectedPromise(Throwable("permissionKeys is null"))
            activityPromise= Promise()
            activity.startActivity(
                Intent(
                    activity,
                    PermissionActivity::class.java
                ).putExtra(PERMISSION_KEYS, permissionKeys)
                    .putExtra(PERMISSION_CONTENTS, contents)
                    .putExtra(PERMISSION_GUIDE, isGuide)
            )
            return activityPromise!!
        }
    }
}
