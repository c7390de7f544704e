/*
 * Produces lowercase hex password hashes: three plain digests over the input's UTF-8 bytes, PBKDF2
 * with a Base64 salt, and a random hex string. The hash paths share one byte-to-hex loop, and no
 * state is kept between calls.
 */
package com.privalix.modules.rmg.domain.usecase.login.hash

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import timber.log.Timber

class Digest {
    fun sha512(input: String): String {
        return messageDigest("SHA-512", input);
    }

    fun sha1(input: String): String {
        return messageDigest("SHA-1", input);
    }

    fun md5(input: String): String {
        return messageDigest("MD5", input);
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun pbkdf2(input: String, salt: String): String {
        // Only this method Base64-decodes its salt. The other hashes take the salt already
        // appended to the input. A 160-bit key is 20 bytes, which gives 40 hex characters.
        val pbeKeySpec = PBEKeySpec(input.toCharArray(), decode(salt), PBKDF2_HASH_ITERATIONS, PBKDF2_KEY_SIZE)

        val secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val secret = secretKeyFactory.generateSecret(pbeKeySpec).encoded

        var hexString = ""
        for (b in secret) {
            hexString += String.format("%02x", b)
        }

        return hexString;
    }

    fun generateSaltedHexString(): String? {
        return try {
            // Five bytes give 10 hex characters. Any failure is logged and returns null.
            val randomBytes = ByteArray(5)
            val secure = SecureRandom.getInstance("SHA1PRNG")

            secure.nextBytes(randomBytes);

            return randomBytes.joinToString("") { "%02x".format(it) };
        } catch (e: Exception) {
            Timber.e(e);
            null;
        }
    }

    private fun messageDigest(algorithm: String, input: String): String {
        val instance = MessageDigest.getInstance(algorithm);

        val messageDigest = instance.digest(input.toByteArray());

        var hexString = "";
        for (b in messageDigest) {
            // "%02x" prints a negative Byte as its unsigned value, so -1 gives "ff". A 64-byte
            // SHA-512 digest therefore becomes 128 characters.
            hexString += String.format("%02x", b);
        }

        return hexString;
    }

    private fun decode(salt: String): ByteArray {
        return Base64.decode(salt, Base64.NO_WRAP)
    }

    private companion object {
        const val PBKDF2_HASH_ITERATIONS = 16000
        const val PBKDF2_KEY_SIZE = 160
    }
}
