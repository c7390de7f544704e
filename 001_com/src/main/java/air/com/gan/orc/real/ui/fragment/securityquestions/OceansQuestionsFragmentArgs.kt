/*
 * Carries the six arguments the security-questions screen needs (a reference, two question id and
 * text pairs, and a biometrics flag) between an untyped Bundle or SavedStateHandle and one
 * immutable typed value. toBundle and toSavedStateHandle write each property under a fixed
 * snake_case key, and fromBundle and fromSavedStateHandle read those same keys back, so the key
 * strings must stay identical in all four methods or a round trip fails. Every argument is
 * required. Each reader checks the keys in declaration order and throws IllegalArgumentException
 * at the first one that is absent, or, for the values it null-checks, present but null.
 */
package air.com.gan.orc.real.ui.fragment.securityquestions

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Because it is a data class, two instances holding the same six values compare equal and share a
 * hash code.
 */
data class OceansQuestionsFragmentArgs(
    val reference: String,
    val securityQuestionFirstId: Int,
    val securityQuestionFirstText: String,
    val securityQuestionSecondId: Int,
    val securityQuestionSecondText: String,
    val shouldAuthWithBiometrics: Boolean
) : NavArgs {
    /**
     * All six properties are written unconditionally, and the non-null string types mean no string
     * entry is ever null, so fromBundle always accepts the result.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("reference", this.reference)
        result.putInt("security_question_first_id", this.securityQuestionFirstId)
        result.putString("security_question_first_text", this.securityQuestionFirstText)
        result.putInt("security_question_second_id", this.securityQuestionSecondId)
        result.putString("security_question_second_text", this.securityQuestionSecondText)
        result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
    }

    /**
     * Stores the same keys and values as toBundle in a fresh handle; the ints and the boolean are
     * boxed here and unboxed again by fromSavedStateHandle after its null checks.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("reference", this.reference)
        result.set("security_question_first_id", this.securityQuestionFirstId)
        result.set("security_question_first_text", this.securityQuestionFirstText)
        result.set("security_question_second_id", this.securityQuestionSecondId)
        result.set("security_question_second_text", this.securityQuestionSecondText)
        result.set("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
    }

    companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): OceansQuestionsFragmentArgs {
            // Assigned before the first read, because a parcelled Bundle unpacks its entries
            // lazily on first access and uses this loader to do it.
            bundle.classLoader = OceansQuestionsFragmentArgs::class.java.classLoader
            val reference: String?
            if (bundle.containsKey("reference")) {
                reference = bundle.getString("reference")
                if (reference == null) {
                    throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionFirstId: Int
            // Only the key's presence is checked for ints. getInt returns 0 when the stored value
            // is not an Int, so a mistyped entry quietly becomes 0 instead of throwing.
            if (bundle.containsKey("security_question_first_id")) {
                securityQuestionFirstId = bundle.getInt("security_question_first_id")
            } else {
                throw IllegalArgumentException("Required argument \"security_question_first_id\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionFirstText: String?
            if (bundle.containsKey("security_question_first_text")) {
                securityQuestionFirstText = bundle.getString("security_question_first_text")
                if (securityQuestionFirstText == null) {
                    throw IllegalArgumentException("Argument \"security_question_first_text\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_first_text\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionSecondId: Int
            if (bundle.containsKey("security_question_second_id")) {
                securityQuestionSecondId = bundle.getInt("security_question_second_id")
            } else {
                throw IllegalArgumentException("Required argument \"security_question_second_id\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionSecondText: String?
            if (bundle.containsKey("security_question_second_text")) {
                securityQuestionSecondText = bundle.getString("security_question_second_text")
                if (securityQuestionSecondText == null) {
                    throw IllegalArgumentException("Argument \"security_question_second_text\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_second_text\" is missing and does not have an android:defaultValue")
            }
            val shouldAuthWithBiometrics: Boolean
            // As with the ints, only presence is checked: getBoolean returns false if the value
            // under this key is not a Boolean.
            if (bundle.containsKey("should_auth_with_biometrics")) {
                shouldAuthWithBiometrics = bundle.getBoolean("should_auth_with_biometrics")
            } else {
                throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all six checks have passed; smart casts let the nullable string
            // locals be passed as non-null arguments.
            return OceansQuestionsFragmentArgs(reference, securityQuestionFirstId, securityQuestionFirstText, securityQuestionSecondId, securityQuestionSecondText, shouldAuthWithBiometrics)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OceansQuestionsFragmentArgs {
            val reference: String?
            if (savedStateHandle.contains("reference")) {
                reference = savedStateHandle.get<String>("reference")
                if (reference == null) {
                    throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
            }
            // Unlike fromBundle, the ints are read as Int? because a SavedStateHandle can hold
            // null under a key that is present. The explicit null check turns that case into an
            // IllegalArgumentException rather than a failure when the value is unboxed.
            val securityQuestionFirstId: Int?
            if (savedStateHandle.contains("security_question_first_id")) {
                securityQuestionFirstId = savedStateHandle.get<Int>("security_question_first_id")
                if (securityQuestionFirstId == null) {
                    throw IllegalArgumentException("Argument \"security_question_first_id\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_first_id\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionFirstText: String?
            if (savedStateHandle.contains("security_question_first_text")) {
                securityQuestionFirstText = savedStateHandle.get<String>("security_question_first_text")
                if (securityQuestionFirstText == null) {
                    throw IllegalArgumentException("Argument \"security_question_first_text\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_first_text\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionSecondId: Int?
            if (savedStateHandle.contains("security_question_second_id")) {
                securityQuestionSecondId = savedStateHandle.get<Int>("security_question_second_id")
                if (securityQuestionSecondId == null) {
                    throw IllegalArgumentException("Argument \"security_question_second_id\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_second_id\" is missing and does not have an android:defaultValue")
            }
            val securityQuestionSecondText: String?
            if (savedStateHandle.contains("security_question_second_text")) {
                securityQuestionSecondText = savedStateHandle.get<String>("security_question_second_text")
                if (securityQuestionSecondText == null) {
                    throw IllegalArgumentException("Argument \"security_question_second_text\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"security_question_second_text\" is missing and does not have an android:defaultValue")
            }
            val shouldAuthWithBiometrics: Boolean
            if (savedStateHandle.contains("should_auth_with_biometrics")) {
                // The temporary lets the null check run before the single assignment, which keeps
                // shouldAuthWithBiometrics a definitely assigned non-null val.
                val tmp_shouldAuthWithBiometrics = savedStateHandle.get<Boolean>("should_auth_with_biometrics")
                if (tmp_shouldAuthWithBiometrics == null) {
                    throw IllegalArgumentException("Argument \"should_auth_with_biometrics\" of type boolean does not support null values")
                }
                shouldAuthWithBiometrics = tmp_shouldAuthWithBiometrics
            } else {
                throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
            }
            // Makes the same constructor call as fromBundle, so both readers yield equal objects
            // for equal stored values.
            return OceansQuestionsFragmentArgs(reference, securityQuestionFirstId, securityQuestionFirstText, securityQuestionSecondId, securityQuestionSecondText, shouldAuthWithBiometrics)
        }
    }
}
