/*
 * Holds the login form's fields and sends both ways of logging in to the subclass's
 * authenticateViaApi. The button calls it directly, while a successful biometric result first
 * fills in the stored password. onCreate must run before either path, because it restores the
 * remembered alias and starts observing biometric results for the owner's lifecycle. After the
 * server accepts the login, finishLoginFlow stores the biometric credentials, sets the user and
 * asks for the login navigation.
 */
package com.privalix.modules.rmg.viewmodel.login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.biometric.BiometricResult
import com.privalix.modules.rmg.domain.usecase.usermanagement.IsAliasStoredUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.LoadAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.RemoveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase

/**
 * The login screen's form: the remembered alias, the password, and logging in with the password
 * stored behind biometrics. Subclasses send the credentials to the server.
 */
abstract class BaseLoginVM(
    private val saveAliasUseCase: SaveAliasUseCase,
    private val isAliasStoredUseCase: IsAliasStoredUseCase,
    private val loadAliasUseCase: LoadAliasUseCase,
    private val removeAliasUseCase: RemoveAliasUseCase,
    private val setUserUseCase: SetUserUseCase,
    private val biometricManager: BiometricManager
) : BaseViewModel() {

    val alias = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val shouldRememberAlias = MutableLiveData(false)
    val shouldAuthenticateBiometric = MutableLiveData(false)
    val isBiometricFieldVisible = MutableLiveData(false)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // When an alias is stored, the form starts with remember ticked and the alias filled in.
        // Biometrics are offered only if that alias has them enabled.
        if (isAliasStoredUseCase()) {
            shouldRememberAlias.value = true
            alias.value = loadAliasUseCase()
            shouldAuthenticateBiometric.value = biometricManager.isUserBiometricAuthEnabled(alias.value.orEmpty())
        }
        // The observer is tied to the owner's lifecycle, so each onCreate registers a new one. Any
        // result other than Success goes to onBiometricAuthenticationError.
        biometricManager.getBiometricResult().observe(owner) { result ->
            if (result is BiometricResult.Success) {
                password.value = result.password
                authenticateViaApi()
            } else {
                onBiometricAuthenticationError(result)
            }
        }
    }

    fun setIsBiometricFieldVisible(isVisible: Boolean) {
        isBiometricFieldVisible.value = isVisible
    }

    open fun onLoginButtonClicked() {
        authenticateViaApi()
    }

    abstract fun authenticateViaApi()

    /**
     * The fragment shows the prompt; its outcome comes back through the biometric result.
     */
    fun authenticateViaBiometric() {
        publish(NavigationEvent(Navigation.BIOMETRIC_PROMPT))
    }

    fun onForgotPasswordClicked() {
        publish(NavigationEvent(Navigation.FORGOT_PASSWORD))
    }

    fun onCloseClicked() {
        publish(NavigationEvent(Navigation.CLOSE))
    }

    fun storeUsername() {
        val currentAlias = alias.value
        // Unticking remember, or leaving the alias blank, deletes any stored alias instead of
        // keeping the old one.
        if (shouldRememberAlias.value == true && !currentAlias.isNullOrBlank()) {
            saveAliasUseCase(currentAlias)
        } else {
            removeAliasUseCase()
        }
    }

    fun storeBiometricData() {
        val currentAlias = alias.value
        val currentPassword = password.value
        // Nothing is stored unless biometrics were chosen and both fields are non-blank. A pair
        // stored earlier is not removed here when biometrics are off.
        if (shouldAuthenticateBiometric.value == true && !currentAlias.isNullOrBlank() && !currentPassword.isNullOrBlank()) {
            biometricManager.storeBiometricAuth(currentAlias, currentPassword)
        }
    }

    open fun onBiometricAuthenticationError(biometricResult: BiometricResult) {
        // Only returns the loading state to Normal; overrides can do more.
        loadingState.value = Normal
    }

    open fun finishLoginFlow(user: User) {
        // Runs while the alias and password are still in the form, before navigating away.
        storeBiometricData()
        setUserUseCase(user)
        publish(NavigationEvent(Navigation.LOGIN))
    }
}
