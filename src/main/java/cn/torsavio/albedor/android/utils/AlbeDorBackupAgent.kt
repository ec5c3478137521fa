/*
 * Backs up and restores one SharedPreferences file, albedor_backup_prefs, through the Android
 * backup framework. onCreate registers a SharedPreferencesBackupHelper under a key built from the
 * package name, and BackupAgentHelper hands backup and restore data to that helper by key. The
 * overridden callbacks defer to the parent and add log lines around the work.
 */
package cn.torsavio.albedor.android.utils

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.SharedPreferencesBackupHelper
import android.os.ParcelFileDescriptor

import cn.torsavio.albedor.logging.minfo

// BackupAgentHelper that handles backup for SharedPreferences
class AlbeDorBackupAgent : BackupAgentHelper() {

    companion object {
        // Name of the SharedPreferences file
        const val PREFS_BACKUP_NAME = "albedor_backup_prefs"
    }

    // Get the backup key for shared preferences
    private val prefsBackupKey: String
        get() = "${packageName}.${PREFS_BACKUP_NAME}"

    override fun onCreate() {
        // Register SharedPreferencesBackupHelper to handle backup for our preferences file
        val helper = SharedPreferencesBackupHelper(this, PREFS_BACKUP_NAME)
        // The helper has to be registered here, before the framework calls onBackup or onRestore,
        // because the parent only handles keys that have a registered helper.
        addHelper(prefsBackupKey, helper)
    }

    override fun onBackup(oldState: ParcelFileDescriptor, data: BackupDataOutput, newState: ParcelFileDescriptor) {
        minfo("Backup started")
        super.onBackup(oldState, data, newState)
        minfo("Backup completed")
    }

    override fun onRestore(data: BackupDataInput, appVersionCode: Int, newState: ParcelFileDescriptor) {
        super.onRestore(data, appVersionCode, newState)
        minfo("Restoration started")
    }

    override fun onRestoreFinished() {
        super.onRestoreFinished()
        minfo("Restoration completed")
    }

}
