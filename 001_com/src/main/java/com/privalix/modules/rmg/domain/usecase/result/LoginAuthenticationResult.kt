/*
 * Models every outcome of a login attempt as one sealed hierarchy, so callers can branch with an
 * exhaustive when over success, failure, error and several challenge variants. Most challenge
 * variants carry a non-null reference string alongside their own data. Only
 * AnnualVerificationRequired, with its nested Occupation and Industry lists, implements Parcelable
 * by hand, and its constructor must read fields in exactly the order writeToParcel writes them.
 * Nullable ints and booleans, and both lists, are each preceded by a presence flag so that null
 * survives the round trip.
 */
package com.privalix.modules.rmg.domain.usecase.result

import android.os.Parcel
import android.os.Parcelable

sealed class LoginAuthenticationResult {
    /**
     * Every field is nullable, so a Success may arrive without a token or identifier, and callers
     * must check each value they need.
     */
    data class Success(
        val playerGuid: String?,
        val playerId: String?,
        val alias: String?,
        val email: String?,
        val apiToken: String?,
        val sessionId: String?,
        val lastLogin: String?,
        val deviceRef: String?,
        val firstName: String?,
        val lastName: String?
    ) : LoginAuthenticationResult()

    /**
     * All fields default to null, so FailedAttempt() with no arguments is valid; reasons holds
     * string and int pairs when present.
     */
    data class FailedAttempt(
        val code: Int? = null,
        val message: String? = null,
        val reasons: List<Pair<String, Int>>? = null
    ) : LoginAuthenticationResult()

    data class GenericError(
        val code: Int? = null,
        val message: String? = null
    ) : LoginAuthenticationResult()

    data class TwoFactorAuthenticationChallenge(
        val reference: String
    ) : LoginAuthenticationResult()

    data class StrongAuthenticationChallenge(
        val firstQuestionId: Int,
        val firstQuestionText: String,
        val secondQuestionId: Int,
        val secondQuestionText: String,
        val reference: String
    ) : LoginAuthenticationResult()

    data class TrustedDeviceTokenAuthenticationChallenge(
        val reference: String,
    ) : LoginAuthenticationResult()

    /**
     * The reference is the one non-null string here, and the constructor reads it with !!, so a
     * parcel whose slot holds null throws a NullPointerException instead of yielding an instance.
     */
    data class AnnualVerificationRequired(
        val firstName: String?,
        val lastName: String?,
        val dateOfBirth: String?,

        val occupation: String?,
        val pep: Boolean?,
        val address: String?,
        val email: String?,
        val telephone: String?,
        val reference: String,
        val industry: String?,
        val occupationId: Int?,
        val industryId: Int?,
        val invalidOccupationOrIndustry: Boolean?,
        val occupations: List<Occupation>?,
        val industries: List<Industry>?
    ) : LoginAuthenticationResult(), Parcelable {
        // Each nullable non-string value is preceded by a presence flag (0 = null, 1 = present)
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.let {
                // The size is read only after a non-zero presence flag, so a flag of 1 followed by
                // a size of 0 gives an empty list, which stays distinct from null.
                val size = parcel.readInt()
                ArrayList<Occupation>(size).apply {
                    repeat(size) {
                        // Each element takes its own id flag, optional id and name from the shared
                        // parcel, so elements must be read back in the order they were written.
                        add(Occupation.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readInt().takeIf { it != 0 }?.let {
                val size = parcel.readInt()
                ArrayList<Industry>(size).apply {
                    repeat(size) {
                        add(Industry.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        )

        // The order of writes here is the wire format: moving or dropping one write shifts every
        // later read in the private constructor and misreads the rest of the parcel.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeString(dateOfBirth)
            parcel.writeString(occupation)
            // For pep = false this writes 1 then 0; on reading, flag 1 selects the branch and
            // readInt() != 0 gives false, while pep = null writes only 0 and reads back as null.
            if (pep == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (pep) 1 else 0) // Writing Int to represent Boolean
            }
            parcel.writeString(address)
            parcel.writeString(email)
            parcel.writeString(telephone)
            parcel.writeString(reference)
            parcel.writeString(industry)
            if (occupationId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // occupationId = 5 writes 1 then 5; a plain readInt with no flag could not tell
                // null apart from 0.
                parcel.writeInt(occupationId)
            }
            if (industryId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(industryId)
            }
            if (invalidOccupationOrIndustry == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (invalidOccupationOrIndustry) 1 else 0) // Writing Int to represent Boolean
            }
            if (occupations == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The element count comes before the elements so the reader knows how many creator
                // calls to make.
                parcel.writeInt(occupations.size)
                occupations.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (industries == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(industries.size)
                industries.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents() = 0

        // Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
        // unmarshalling looks up.
        companion object CREATOR : Parcelable.Creator<AnnualVerificationRequired> {
            override fun createFromParcel(parcel: Parcel): AnnualVerificationRequired {
                return AnnualVerificationRequired(parcel)
            }

            /**
             * Returns an array of the requested length filled with nulls, as Parcelable.Creator
             * expects.
             */
            override fun newArray(size: Int): Array<AnnualVerificationRequired?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * version is always set, while termsText may be null.
     */
    data class TermsAndConditionsChallenge(
        val version: Int,
        val termsText: String?,
        val reference: String
    ) : LoginAuthenticationResult()

    /**
     * All four strings are non-null, unlike the fields of most other variants.
     */
    data class HashAuthenticationChallenge(
        val salt: String,
        val nonce: String,
        val passwordHashType: String,
        val reference: String
    ) : LoginAuthenticationResult()

    data class Occupation(
        val id: Int?,
        val name: String?
    ) : Parcelable {
        /**
         * Reads a presence flag, then the id only when the flag is non-zero, then the name, in the
         * same order writeToParcel below uses.
         */
        private constructor(parcel: Parcel) : this(
            id = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            name = parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Occupation> {
            override fun createFromParcel(parcel: Parcel): Occupation {
                return Occupation(parcel)
            }

            override fun newArray(size: Int): Array<Occupation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same parcel layout as Occupation: presence flag, optional id, then name.
     */
    data class Industry(
        val id: Int?,
        val name: String?
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            id = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            name = parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Industry> {
            override fun createFromParcel(parcel: Parcel): Industry {
                return Industry(parcel)
            }

            override fun newArray(size: Int): Array<Industry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries no data, so a single shared instance stands for every network failure.
     */
    object NetworkError : LoginAuthenticationResult()

    data class FitForPlayChallenge(
        val reference: String
    ) : LoginAuthenticationResult()

    /**
     * A singleton with no payload, matched by identity like NetworkError.
     */
    object RetryChallenge : LoginAuthenticationResult()
}
