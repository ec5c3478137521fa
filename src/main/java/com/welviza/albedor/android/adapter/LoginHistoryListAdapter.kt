/*
 * Builds the rows of a login-history list from LoginHistory entries, one view per position.
 * getView picks a separate layout for the last row. It then fills in an icon, a display name and a
 * "logged in" marker by comparing each entry with the current player from AlbeDorBridge. A click
 * on any row passes that row's entry to the listener set with setOnItemClickListener. Views are
 * inflated fresh on every call instead of reusing convertView.
 */
package com.welviza.albedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welviza.albedor.R
import com.welviza.albedor.android.utils.AlbeDorBridge
import com.welviza.albedor.android.utils.PhoneUtil
import com.welviza.albedor.android.utils.ThemeUtil
import com.welviza.albedor.entities.LoginHistory
import com.welviza.albedor.entities.RevealedPlatform

class LoginHistoryListAdapter(var activity: Context, var data: List<LoginHistory>) : BaseAdapter() {
    private var itemListener: OnItemClickListener<LoginHistory>? = null
    fun setOnItemClickListener(listener: OnItemClickListener<LoginHistory>) {
        itemListener = listener
    }

    /**
     * Chooses the shown text by platform. Phone entries go through PhoneUtil.phoneFormat and
     * device entries always show the guest label. QOOAPP entries fall back to the guest label when
     * the nickname is empty or reads "null" after trimming, e.g. " null " shows the guest label.
     */
    private fun getDisplayName(loginHistory: LoginHistory): String {
        when (loginHistory.platform) {
            RevealedPlatform.PHONE -> {
                return PhoneUtil.phoneFormat(loginHistory.nickname)
            }
            RevealedPlatform.DEVICE -> {
                return activity.resources.getString(R.string.albedor_guest)
            }
            RevealedPlatform.QOOAPP -> {
                return if (loginHistory.nickname.isEmpty()
                    || "null" == loginHistory.nickname.trim()
                ) {
                    activity.resources.getString(R.string.albedor_guest)
                } else {
                    loginHistory.nickname
                }
            }
            else -> {
                return loginHistory.nickname
            }
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        // The final position, count - 1, always uses the albedor_login_history_item_other layout;
        // with a single entry, that one row gets this layout.
        if (position == count - 1) {
            view = LayoutInflater.from(activity)
                .inflate(R.layout.albedor_login_history_item_other, parent, false)
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.albedor_login_history_item, parent, false)
        }
        ThemeUtil.refreshAllView(view)
        val loginHistory = data[position]
        view.setOnClickListener { itemListener?.onItemClick(it, loginHistory) }
        // An entry whose uuid is "0" keeps only the inflated layout and its click handler, with no
        // icon, name or status filled in.
        if (loginHistory.uuid == "0") {
            return view
        }
        val platform = loginHistory.platform.platform
        // Drawables are looked up by name at runtime, so a platform value "x" needs a drawable
        // named albedor_common_logo_x; getIdentifier returns 0 when none exists, and the icon is
        // then left unset.
        val iconName =
            if (RevealedPlatform.DEVICE == loginHistory.platform) {
                "albedor_guest"
            } else {
                "albedor_common_logo_$platform"
            }
        val icon =
            activity.resources.getIdentifier(iconName, "drawable", activity.packageName)
        view.findViewById<TextView>(R.id.albedor_login_history_tag).visibility = View.GONE
        val albeDorCore = AlbeDorBridge.getAlbeDorCore()
        val currentPlayer = albeDorCore?.currentPlayer
        // A row counts as logged in only when a core and a current player exist, both platform and
        // playerId match, and the player is not expired.
        val isLogin = albeDorCore != null && currentPlayer != null && currentPlayer.platform == loginHistory.platform
                && currentPlayer.playerId == loginHistory.playerId && !currentPlayer.isExpired
        val last = view.findViewById<TextView>(R.id.albedor_login_history_recent_date)
        if (isLogin) {
            last.text = activity.resources.getString(R.string.albedor_loggined)
            last.visibility = View.VISIBLE
        } else {
            last.visibility = View.GONE
        }
        if (icon != 0) {
            view.findViewById<ImageView>(R.id.albedor_login_history_icon).background =
                ContextCompat.getDrawable(activity, icon)
        }
        view.findViewById<TextView>(R.id.albedor_login_history_account).text = getDisplayName(loginHistory)
        return view
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

}
