/*
 * Shows a list of game roles in a RecyclerView: onCreateViewHolder inflates one role-confirm row
 * per holder, and onBindViewHolder copies the level, server ID and role name of the role at the
 * given position into that holder's text views.
 */
package cn.torsavio.albedor.android.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.torsavio.albedor.entities.GameRole

import com.torsavio.sdk.databinding.AlbedorRoleConfirmItemBinding

class RoleConfirmAdapter(
    var activity: Activity,
    var data: List<GameRole>
) :
    RecyclerView.Adapter<RoleConfirmViewHolder>() {
    override fun onBindViewHolder(holder: RoleConfirmViewHolder, position: Int) {
        val role = data[position]
        // The level is converted with toString, so a level of 5 shows as "5".
        holder.level.text = role.level.toString()
        holder.service.text = role.serverID
        holder.roleName.text = role.roleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleConfirmViewHolder {
        val binding = AlbedorRoleConfirmItemBinding.inflate(
            LayoutInflater.from(activity), parent, false
        )
        return RoleConfirmViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
