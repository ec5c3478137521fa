/*
 * Feeds saved login records into a list view. getView inflates a new row for each position, using
 * a separate layout for the last position. It attaches a click that hands the record to the
 * listener set through setOnItemClickListener, then fills in the icon, a logged-in label and the
 * display name. Records whose uuid is "0" get only the layout and the click handler. The logged-in
 * label comes from comparing the record with the current player held by AlbeDorBridge.
 */
package cn.torsavio.albedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.torsavio.albedor.android.utils.AlbeDorBridge
import cn.torsavio.albedor.android.utils.PhoneUtil
import cn.torsavio.albedor.android.utils.ThemeUtil
import cn.torsavio.albedor.entities.LoginHistory
import cn.torsavio.albedor.entities.RevealedPlatform

import com.torsavio.sdk.R

class LoginHistoryListAdapter(var activity: Context, var data: List<LoginHistory>) : BaseAdapter() {
    /**
     * Stays null until setOnItemClickListener is called; row clicks before then do nothing.
     */
    private var itemListener: OnItemClickListener<LoginHistory>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<LoginHistory>) {
        itemListener = listener
    }

    /**
     * DEVICE records always show the guest text, and PHONE nicknames go through
     * PhoneUtil.phoneFormat. QOOAPP nicknames that are empty or read "null" after trimming also
     * fall back to the guest text, so " null " shows as guest. All other platforms show the
     * nickname as stored.
     */
    private fun getDisplayName(loginHistory: LoginHistory): String {
        return when (loginHistory.platform) {
            RevealedPlatform.DEVICE -> activity.resources.getString(R.string.albedor_guest)
            RevealedPlatform.PHONE -> PhoneUtil.phoneFormat(loginHistory.nickname)
            RevealedPlatform.QOOAPP -> if (loginHistory.nickname.isEmpty() || "null" == loginHistory.nickname.trim()) activity.resources.getString(
                R.string.albedor_guest
            ) else loginHistory.nickname
            else -> loginHistory.nickname
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val retView: View
        // The last position gets the alternate layout; with three records, position 2 uses
        // albedor_login_history_item_other.
        retView = if (position == count - 1) {
            LayoutInflater.from(activity).inflate(R.layout.albedor_login_history_item_other, parent, false)
        } else {
            LayoutInflater.from(activity).inflate(R.layout.albedor_login_history_item, parent, false)
        }
        ThemeUtil.refreshAllView(retView)
        val loginHistory = data[position]
        // The listener is read at click time, so a listener set after the row was built still
        // receives the click.
        retView.setOnClickListener { v -> if (itemListener != null) itemListener!!.onItemClick(v, loginHistory) }
        // A uuid of "0" returns the bare inflated row, with no icon, label or name filled in.
        if (loginHistory.uuid == "0") {
            return retView
        }
        val targetPlatform = loginHistory.platform.platform
        // The icon is looked up by name at runtime, for example "albedor_common_logo_" plus the
        // platform value; a missing drawable gives 0 and the icon is left unchanged.
        val iconName = if (RevealedPlatform.DEVICE == loginHistory.platform) "albedor_float_icon" else "albedor_common_logo_$targetPlatform"
        val drawableRes = activity.resources.getIdentifier(iconName, "drawable", activity.packageName)
        // The history tag is hidden on every filled row.
        retView.findViewById<View>(R.id.albedor_login_history_tag).visibility = View.GONE
        val albeDor = AlbeDorBridge.baseAlbeDor
        val currentPlayer = albeDor?.currentPlayer
        // The row counts as logged in only when a current player exists, matches the record's
        // platform and playerId, and is not expired.
        val isLogined = (albeDor != null && currentPlayer != null
                && currentPlayer.platform == loginHistory.platform
                && currentPlayer.playerId == loginHistory.playerId
                && !currentPlayer.isExpired)
        val tvRecentDate = retView.findViewById<TextView>(R.id.albedor_login_history_recent_date)
        if (isLogined) {
            tvRecentDate.text = activity.resources.getString(R.string.albedor_loggined)
            tvRecentDate.visibility = View.VISIBLE
        } else {
            tvRecentDate.visibility = View.GONE
        }
        if (drawableRes != 0) {
            val recentLoginLogoIv = retView.findViewById<ImageView>(R.id.albedor_login_history_icon)
            val logoIvShape = ContextCompat.getDrawable(activity, drawableRes)
            recentLoginLogoIv.background = logoIvShape
        }
        val tvNickName = retView.findViewById<TextView>(R.id.albedor_login_history_account)
        tvNickName.text = getDisplayName(loginHistory)
        return retView
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
