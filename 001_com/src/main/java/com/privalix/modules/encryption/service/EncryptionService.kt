/*
 * encryptData and decryptData share one lazily loaded key. Each stored value is the Base64 of the
 * IV followed by the ciphertext and its tag, so decryption splits the bytes at IV_BYTES. Writes
 * use apply, so they reach disk later but are visible to reads at once.
 */
package com.privalix.modules.encryption.service

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps values AES-GCM encrypted in the app's private preferences, under the caller's key. The
 * AES key is made on first use and kept in a separate private preferences file.
 */
class EncryptionService(context: Context) {

    private val values: SharedPreferences =
        context.getSharedPreferences("EncryptionServiceValues", Context.MODE_PRIVATE)
    private val keyStore: SharedPreferences =
        context.getSharedPreferences("EncryptionServiceKey", Context.MODE_PRIVATE)

    /**
     * The key is loaded or made on the first encrypt or decrypt, not at construction; a new
     * 256-bit key is saved at once so later runs read the same key back.
     */
    private val secretKey: SecretKey by lazy {
        keyStore.getString(KEY_AES, null)?.let { SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES") }
            ?: KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                keyStore.edit().putString(KEY_AES, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).apply()
            }
    }

    fun doesContainEncryptedData(key: String): Boolean = values.contains(key)

    fun encryptData(key: String, value: String) {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, secretKey) }
        // The cipher picks a fresh 12-byte IV itself, and storing it in front lets decryption
        // rebuild the parameters: "hello" (5 bytes) gives 12 + 5 + 16 tag bytes = 33 bytes before
        // Base64.
        val encrypted = cipher.iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        values.edit().putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
    }

    /**
     * The value stored under key, or null when there is none.
     */
    fun decryptData(key: String): String? {
        val encrypted = values.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: return null
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            // The tag length must match the 128 bits the cipher used when encrypting.
            init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(TAG_BITS, encrypted, 0, IV_BYTES))
        }
        // Data that was altered, or encrypted under another key, makes doFinal throw instead of
        // returning text.
        return String(cipher.doFinal(encrypted, IV_BYTES, encrypted.size - IV_BYTES), Charsets.UTF_8)
    }

    fun removeEncryptedValue(key: String) {
        // The AES key stays in place, so the other values remain readable.
        values.edit().remove(key).apply()
    }

    private companion object {
        const val KEY_AES = "KEY_AES"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_BITS = 128
        const val IV_BYTES = 12
    }
}
