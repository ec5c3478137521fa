/*
 * Holds VK user fields and can be rebuilt from a Parcel or from a JSON object.
 */
package cn.torsavio.albedor.android.entity

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * VK 用户信息
 */
data class VKUser(
    val id: Int = 0,
    val firstName: String = "",
    val lastName: String = "",
    val photo: String = "",
    val deactivated: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: int, three strings, then a
     * byte. Null strings become "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(photo)
        // The boolean is stored as a byte, 1 or 0; the parcel constructor treats any non-zero byte
        // as true.
        parcel.writeByte(if (deactivated) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VKUser> {
        override fun createFromParcel(parcel: Parcel): VKUser = VKUser(parcel)

        override fun newArray(size: Int): Array<VKUser?> = arrayOfNulls(size)

        /**
         * Missing keys fall back to the defaults, and photo is read from "photo_200".
         */
        fun parse(json: JSONObject): VKUser {
            return VKUser(
                id = json.optInt("id", 0),
                firstName = json.optString("first_name", ""),
                lastName = json.optString("last_name", ""),
                photo = json.optString("photo_200", ""),
                deactivated = json.opt("deactivated").let {
                    // True for JSON true or for any non-empty string except "false" in any case,
                    // so "deleted" gives true, "False" gives false and an absent key gives false.
                    it == true || (it is String && it.isNotEmpty() && !it.equals("false", ignoreCase = true))
                }
            )
        }
    }
}
