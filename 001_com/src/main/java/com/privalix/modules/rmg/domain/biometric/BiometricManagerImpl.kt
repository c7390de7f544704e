/*
 * Turns BiometricPrompt callbacks into BiometricResult values published through one LiveData, and
 * keeps one saved login in EncryptionService as two entries: the fixed KEY_AUTHENTICATION entry
 * holds the alias, and the entry named by that alias holds the password. A successful scan follows
 * that chain to post Success with the password, and any missing or blank link posts Failed.
 * storeBiometricAuth must run first before a scan can succeed or isUserBiometricAuthEnabled can
 * return true.
 */
package com.privalix.modules.rmg.domain.biometric

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privalix.modules.encryption.service.EncryptionService

class BiometricManagerImpl(
    private val encryptionService: EncryptionService
) : BiometricManager {

    /**
     * Set with postValue, so callbacks may arrive on any thread; observers receive values on the
     * main thread and may see only the latest of several quick posts.
     */
    private val _biometricResult = MutableLiveData<BiometricResult>()

    override fun getBiometricResult(): LiveData<BiometricResult> = _biometricResult

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        /*
        * Status Codes : 10, 13 when cancelled;
        * 3 if its timeout;
        * 7 on soft lockout;
        * 9 on permanent lockout;
        * else generic.
        * */

        when (errorCode) {
            // Codes 10 and 13 both become Cancelled, and the code is kept so observers can tell
            // them apart.
            10 -> {
                _biometricResult.postValue(
                    BiometricResult.Cancelled(errorCode, errString.toString())
                )
            }
            13 -> {
                _biometricResult.postValue(
                    BiometricResult.Cancelled(errorCode, errString.toString())
                )
            }
            3 -> {
                _biometricResult.postValue(BiometricResult.Timeout(errString.toString()))
            }

            7 -> {
                _biometricResult.postValue(BiometricResult.SoftLockout(errString.toString()))
            }

            9 -> {
                _biometricResult.postValue(BiometricResult.PermanentLockout(errString.toString()))
            }

            else -> {
                _biometricResult.postValue(BiometricResult.Other(errorCode, errString.toString()))
            }
        }
    }

    /**
     * Inside let and run, which are inline, each return leaves this method, so posting Failed ends
     * processing. For example, if the pointer decrypts to "u1" and entry "u1" decrypts to "pw",
     * the result is Success("pw").
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {

        if (!encryptionService.doesContainEncryptedData(KEY_AUTHENTICATION)) {
            _biometricResult.postValue(BiometricResult.Failed)
            return
        }

        encryptionService.decryptData(KEY_AUTHENTICATION)?.let {

            if (!it.isNullOrBlank()) {

                encryptionService.decryptData(it)?.let {pass ->

                    if (pass.isNullOrBlank()) {
                        _biometricResult.postValue(BiometricResult.Failed)
                        return
                    }

                   _biometricResult.postValue(BiometricResult.Success(pass))

                }?: kotlin.run {
                    _biometricResult.postValue(BiometricResult.Failed)
                    return
                }

            } else {
                _biometricResult.postValue(BiometricResult.Failed)
                return
            }
        } ?: kotlin.run {
            _biometricResult.postValue(BiometricResult.Failed)
            return
        }

    }

    /**
     * A single rejected scan posts nothing, so only errors and successes reach observers.
     */
    override fun onAuthenticationFailed() {}

    /**
     * Returns true only when the stored alias equals this alias and its password entry is
     * non-blank. If the stored alias is "u1", asking for "u2" returns false without reading the
     * password.
     */
    override fun isUserBiometricAuthEnabled(alias: String): Boolean {

        if (alias.isBlank()) {
            return false
        }

        if (!encryptionService.doesContainEncryptedData(KEY_AUTHENTICATION)) {
            return false
        }

        encryptionService.decryptData(KEY_AUTHENTICATION)?.let {

            if (it.isNullOrBlank() || it != alias) {
                return false
            }

            encryptionService.decryptData(it)?.let {pass ->
                return !pass.isNullOrBlank()
            }?: kotlin.run {
                return false
            }

        }?: kotlin.run {
            return false
        }
    }

    /**
     * A blank alias or password is ignored, and every branch writes the password entry before the
     * pointer. A different alias deletes the old alias's password, so only one login is kept. The
     * same alias rewrites only a changed password. A blank stored pointer is treated as if nothing
     * were saved.
     */
    override fun storeBiometricAuth(alias: String, password: String) {

        if (alias.isBlank() || password.isBlank()) {
            return
        }

        if (!encryptionService.doesContainEncryptedData(KEY_AUTHENTICATION)) {
            encryptionService.encryptData(alias, password)
            encryptionService.encryptData(KEY_AUTHENTICATION, alias)
        } else {
            val oldKey = encryptionService.decryptData(KEY_AUTHENTICATION)

            if (!oldKey.isNullOrBlank()) {

                if (oldKey != alias) {
                    // need to update creds if different username logged in
                    encryptionService.removeEncryptedValue(oldKey)
                    encryptionService.encryptData(alias, password)
                    encryptionService.encryptData(KEY_AUTHENTICATION, alias)

                } else {
                    //set if the name is same but password is different
                    if (encryptionService.decryptData(oldKey) != password) {
                        encryptionService.encryptData(alias, password)
                    }
                }
            } else {
                encryptionService.encryptData(alias, password)
                encryptionService.encryptData(KEY_AUTHENTICATION, alias)
            }
        }
    }

    /**
     * The pointer is read first because its value names the password entry. Removing the pointer
     * first would leave that entry behind.
     */
    override fun removeBiometricAuth() {
        if (!encryptionService.doesContainEncryptedData(KEY_AUTHENTICATION)) return

        encryptionService.decryptData(KEY_AUTHENTICATION)?.let {
            encryptionService.removeEncryptedValue(it)
        }

        encryptionService.removeEncryptedValue(KEY_AUTHENTICATION)
    }

    companion object{
        @Deprecated("")
        private const val KEY_AUTHENTICATION = "KEY_AUTHENTICATION"
    }

}
