/*
 * Email and phone, serializable to JSON and to a Parcel, with the Parcel side written by hand.
 * writeToParcel writes email then phone, and createFromParcel reads them back in that same order.
 */
package com.privalix.modules.api.model.server.response.player

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ContactDetails(
    val email: String? = null,
    val phone: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactDetails> = Creator()
    }

    class Creator : Parcelable.Creator<ContactDetails> {
        override fun createFromParcel(parcel: Parcel) = ContactDetails(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ContactDetails?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(phone)
    }
}
