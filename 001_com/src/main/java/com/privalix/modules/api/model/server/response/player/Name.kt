/*
 * First and last name, serializable and Parcelable. The parcel holds firstName then lastName and
 * Creator reads them in that order, so both sides must change together.
 */
package com.privalix.modules.api.model.server.response.player

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Name(
    val firstName: String? = null,
    val lastName: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Name> = Creator()
    }

    class Creator : Parcelable.Creator<Name> {
        override fun createFromParcel(parcel: Parcel) = Name(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Name?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
    }
}
