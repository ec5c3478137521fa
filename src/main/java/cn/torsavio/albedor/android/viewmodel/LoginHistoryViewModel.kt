/*
 * Keeps the most recent login history list for observers, exposing it read-only while updateData
 * swaps in a whole new list on the main thread.
 */
package cn.torsavio.albedor.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.torsavio.albedor.entities.LoginHistory

class LoginHistoryViewModel : ViewModel() {

    private val recentUser = MutableLiveData<List<LoginHistory>>()

    fun recentUser(): LiveData<List<LoginHistory>> = recentUser

    fun updateData(list: List<LoginHistory>) {
        recentUser.value = list
    }
}
