package cn.torsavio.albedor.android.converjava

import cn.torsavio.albedor.utils.ElmeTiaInterface

/**
 * Constructor is internal, so outside callers receive instances rather than building one around a
 * ElmeTiaInterface.
 */
class ElmetiaProxy internal constructor(private val elmetia: ElmeTiaInterface) {
    fun onStatusChanged(callback: Listener<Boolean>) {
        elmetia.onStatusChanged{
            callback.onCallback(it)
        }
    }

    /**
     * The underlying callback carries no value, so the listener always receives null.
     */
    fun onDismiss(callback: Listener<Void?>) {
        elmetia.onDismiss{
            callback.onCallback(null)
        }
    }

    fun onShow(callback: Listener<Void?>) {
        elmetia.onShow {
            callback.onCallback(null)
        }
    }

    fun show() {
        elmetia.show()
    }
}
