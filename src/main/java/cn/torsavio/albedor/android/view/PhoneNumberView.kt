package cn.torsavio.albedor.android.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.ListPopupWindow

import cn.torsavio.albedor.android.adapter.OnItemClickListener
import cn.torsavio.albedor.android.adapter.PhoneAreaCodeListAdapter
import cn.torsavio.albedor.android.utils.ActivityUtil
import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.entities.PhoneAreaItem
import cn.torsavio.albedor.tracking.GAAnalytics

import com.torsavio.sdk.R
import com.torsavio.sdk.databinding.AlbedorPhoneNumberBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneNumberView : RelativeLayout {
    private var item: PhoneAreaItem? = null
    private val phoneAreaList = mutableListOf<PhoneAreaItem>()
    // "+0" means no country code has been chosen yet
    private var defaultCountryCode: String = "+0"
    private val phoneNumberBinding = AlbedorPhoneNumberBinding.inflate(LayoutInflater.from(context))
    private lateinit var adapter: PhoneAreaCodeListAdapter

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        addView(phoneNumberBinding.root)
        adapter = PhoneAreaCodeListAdapter(context, phoneAreaList)
        // Starts loading the area list right away, with no filter.
        getPhoneAreaCode()
        phoneNumberBinding.albedorCountryCode.setOnClickListener {
            showListCountry()
        }
    }

    var countryCode: String
        get() = phoneNumberBinding.albedorCountryCode.text.toString()
        set(code) {
        if (code.isNotEmpty()) {
            defaultCountryCode = code
            phoneNumberBinding.albedorCountryCode.text = code
        }
    }

    var phoneNumber: String
        get() = "${phoneNumberBinding.albedorInputPhone.text}"
        set(number) {
        phoneNumberBinding.albedorInputPhone.setText(number)
    }

    private fun getPhoneAreaCode(filterText: String = "") {
        val phoneAreaCode = AlbeDorBridge.baseAlbeDor?.getPhoneAreaCode(filterText)
        // The callback may run off the main thread, so UI and adapter updates are posted to Main
        // below.
        phoneAreaCode?.then { phoneAreaCodes ->
            CoroutineScope(Dispatchers.Main).launch {
                phoneAreaList.apply {
                    clear()
                    addAll(phoneAreaCodes)
                }
            }

            val locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    resources.configuration.locales[0]
                } else {
                    @Suppress("DEPRECATION")
                    resources.configuration.locale
                }
            // The locale default is applied only when no code has been chosen yet, so an explicit
            // setCountryCode wins.
            if (defaultCountryCode == "+0") {
                for (areaItem in phoneAreaCodes) {

                    // The first area whose countryCode matches the locale's region becomes the
                    // default.
                    if (areaItem.countryCode == locale.country) {
                        defaultCountryCode = "+" + areaItem.code
                        item = PhoneAreaItem(areaItem.countryName, areaItem.countryCode, areaItem.code)
                        CoroutineScope(Dispatchers.Main).launch {
                            phoneNumberBinding.albedorCountryCode.text = defaultCountryCode
                        }
                        break
                    }
                }
            }

            CoroutineScope(Dispatchers.Main).launch {
                item?.let {
                    // Puts the matched default at the top of the list as well, so it appears
                    // twice: first, and in its usual place.
                    phoneAreaList.add(0, it)
                }
                adapter.notifyDataSetChanged()
            }

        }
        phoneAreaCode?.otherwise {

        }
        phoneAreaCode?.eventually {

        }
    }

    private fun showListCountry(){
        GAAnalytics.INSTANCE.logEvent("Dialog_switch_area_code")
        ActivityUtil.hideSoftKeyboard(context as Activity)
        val countryPop = ListPopupWindow(context, null, R.attr.listPopupWindowStyle)
        val heightDp = 160
        // Converts dp to pixels with rounding; for example, 160 dp at density 2.75 gives 440.5, so
        // 440.
        val heightPx = (heightDp * context.resources.displayMetrics.density + 0.5f).toInt()
        countryPop.height = heightPx
        countryPop.setAdapter(adapter)
        adapter.setOnItemClickListener(
            object : OnItemClickListener<PhoneAreaItem> {
                override fun onItemClick(v: View?, t: PhoneAreaItem) {
                    // A pick updates only the displayed code, not defaultCountryCode;
                    // getCountryCode reads the label, so it still reflects the pick.
                    phoneNumberBinding.albedorCountryCode.text = "+" + t.code
                    countryPop.dismiss()
                }
            }
        )
        countryPop.anchorView = this
        countryPop.show()
    }
}
