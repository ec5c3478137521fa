/*
 * Builds the list of account connections that observers read through users: filter copies the
 * given connections, appends a blank entry for each of eight fixed platforms missing from them,
 * then keeps only the entries PlatformFilter.filter accepts.
 */
package cn.torsavio.albedor.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.torsavio.albedor.android.utils.PlatformFilter
import cn.torsavio.albedor.entities.PlatformConnectionInfo
import cn.torsavio.albedor.entities.RevealedPlatform

class AccountInfoViewModel : ViewModel() {

    private val mutableUsers = MutableLiveData<List<PlatformConnectionInfo>>()

    val users: LiveData<List<PlatformConnectionInfo>>
        get() = mutableUsers

    /**
     * 补足缺失的渠道并对信息进行过滤
     */
    fun filter(list: List<PlatformConnectionInfo>) {
        // Platforms that get a placeholder when absent; connections for other platforms stay in
        // the copy, ahead of any placeholders.
        val platformList = listOf(
            RevealedPlatform.EMAIL, RevealedPlatform.PHONE,
            RevealedPlatform.FACEBOOK, RevealedPlatform.GOOGLE, RevealedPlatform.VK,
            RevealedPlatform.TWITTER, RevealedPlatform.LINE, RevealedPlatform.QOOAPP
        )

        // 补足没有的数据
        val copyUsers = mutableListOf<PlatformConnectionInfo>().apply {
            addAll(list)
        }
        for (item in platformList) {
            val valueList = list.filter {
                item == it.platform
            }
            // Example: input holding only an EMAIL entry gives that entry plus seven placeholders
            // with empty strings, in the order listed above.
            if (valueList.isEmpty()) {
                copyUsers += PlatformConnectionInfo("", "", item)
            }
        }
        // 把指定的渠道过滤出来
        mutableUsers.value = copyUsers.filter {
            PlatformFilter.filter(it.platform)
        }
    }
}
