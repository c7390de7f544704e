package com.privalix.modules.api.model.server.response.player

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the response containing details of a player.
 *
 * @param alias An alias or nickname for the player.
 * @param contactDetails Contact details associated with the player.
 * @param dob The date of birth of the player.
 * @param name The player's name details.
 * @param playerGuid The globally unique identifier (GUID) of the player.
 * @param registrationStatus The player's registration status.
 * @param testAccount Indicates whether the player's account is for testing purposes.
 */
@Serializable
data class PlayerDetailsResponse(
    val alias: String,
    val contactDetails: ContactDetails,
    val dob: String? = null,
    val name: Name? = null,
    @SerialName("playerGUID")
    val playerGuid: String,
    val registrationStatus: RegistrationStatus,
    val testAccount: Boolean
) : Parcelable {
    companion object {
        /**
         * Android finds the creator through a static CREATOR field, which JvmField exposes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerDetailsResponse> = Creator()
    }

    class Creator : Parcelable.Creator<PlayerDetailsResponse> {
        override fun createFromParcel(parcel: Parcel) = PlayerDetailsResponse(
            alias = parcel.readString()!!,
            contactDetails = ContactDetails.CREATOR.createFromParcel(parcel),
            dob = parcel.readString(),
            name = parcel.readInt().takeIf { it != 0 }?.let { name ->
                Name.CREATOR.createFromParcel(parcel)
            },
            playerGuid = parcel.readString()!!,
            registrationStatus = RegistrationStatus.valueOf(parcel.readString()!!),
            testAccount = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<PlayerDetailsResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel. Changing one side alone
     * misreads every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(alias)
        contactDetails.writeToParcel(dest, flags)
        writeString(dob)
        // The 1/0 flag tells createFromParcel whether a Name follows.
        name?.let {
            writeInt(1)
            name.writeToParcel(dest, flags)
        } ?: writeInt(0)
        writeString(playerGuid)
        // This is stored by constant name, so renaming a constant makes valueOf throw on read.
        writeString(registrationStatus.name)
        writeInt(if (testAccount) 1 else 0)
    }
}
