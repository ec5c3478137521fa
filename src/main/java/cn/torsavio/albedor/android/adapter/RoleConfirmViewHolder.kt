/*
 * Caches the level, server and role-name text views of one role-confirm row from its binding, so
 * RoleConfirmAdapter can fill them on each bind without looking them up.
 */
package cn.torsavio.albedor.android.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsavio.sdk.databinding.AlbedorRoleConfirmItemBinding

class RoleConfirmViewHolder(roleConfirmItemBinding: AlbedorRoleConfirmItemBinding) :
    RecyclerView.ViewHolder(roleConfirmItemBinding.root) {
    var level: TextView = roleConfirmItemBinding.albedorRoleConfirmLevel

    var service: TextView = roleConfirmItemBinding.albedorRoleConfirmServer

    var roleName: TextView = roleConfirmItemBinding.albedorRoleConfirmRolename

}
