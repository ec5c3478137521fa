/*
 * Holds the latest value of any type T for observers; updateData replaces it through LiveData's
 * main-thread setter.
 */
package cn.torsavio.albedor.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlbeDorViewModel<T> : ViewModel() {

    private val recentData = MutableLiveData<T>()

    fun recentData(): LiveData<T> = recentData

    fun updateData(data: T) {
        recentData.value = data
    }
}
