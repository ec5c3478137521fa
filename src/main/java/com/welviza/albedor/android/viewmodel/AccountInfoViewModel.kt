/*
 * Builds the platform list for the account screen. Connected entries are kept, and each platform
 * in a fixed set that has no entry gets an empty placeholder. The result is then narrowed by
 * PlatformFilter and published to observers of users.
 */
package com.welviza.albedor.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welviza.albedor.android.utils.PlatformFilter
import com.welviza.albedor.entities.PlatformConnectionInfo
import com.welviza.albedor.entities.RevealedPlatform

class AccountInfoViewModel : ViewModel() {
    private val mutableUsers = MutableLiveData<List<PlatformConnectionInfo>>()

    val users: LiveData<List<PlatformConnectionInfo>> get() = mutableUsers

    fun filter(list: List<PlatformConnectionInfo>) {
        // Input entries keep their order and come first, with placeholders after them in
        // originPlatforms order; for example, input [GOOGLE] yields GOOGLE, EMAIL, PHONE,
        // FACEBOOK, VK and so on.
        var users: List<PlatformConnectionInfo> = ArrayList(list)
        val originPlatforms = listOf(
            RevealedPlatform.EMAIL,
            RevealedPlatform.PHONE,
            RevealedPlatform.FACEBOOK,
            RevealedPlatform.GOOGLE,
            RevealedPlatform.VK,
            RevealedPlatform.TWITTER,
            RevealedPlatform.LINE,
            RevealedPlatform.QOOAPP
        )

        // Add an empty placeholder entry for every platform the user has not connected
        for (rp in originPlatforms) {
            val user = list.filter { rp == it.platform }
            if (user.isNullOrEmpty()) {
                val user = PlatformConnectionInfo("", "", rp)
                users += user
            }
        }
        val vUsers= users.filter {
            PlatformFilter.filter(it.platform)
        }
        // Assigning value must happen on the main thread, so filter must be called there.
        mutableUsers.value = vUsers
    }

}
