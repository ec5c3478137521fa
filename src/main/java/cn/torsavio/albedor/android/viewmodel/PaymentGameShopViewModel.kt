/*
 * Tracks the selected payment country: updateCurrentCountry sets it on the main thread, and
 * observers of currentCountry are notified of the change.
 */
package cn.torsavio.albedor.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.torsavio.albedor.payment.entities.PayCountry

class PaymentGameShopViewModel : ViewModel() {

    private val currentCountry = MutableLiveData<PayCountry>()

    fun currentCountry(): LiveData<PayCountry> = currentCountry

    fun updateCurrentCountry(country: PayCountry) {
        currentCountry.value = country
    }
}
