/*
 * Runs the login screen. It checks the typed alias and password, then sends a username login in a
 * coroutine and turns each LoginAuthenticationResult into LiveData changes and published events. A
 * hash challenge is answered with a hashed-password login whose result goes back through
 * onHandleLoginResponse. A success stores the alias and device reference, then fetches a
 * reality-check interval before finishLoginFlow runs. Three things are shared with BaseLoginVM:
 * alias, password, loadingState and shouldAuthenticateBiometric, plus publish. loadingState
 * becomes Loading when the API call starts, and the result handlers set it back.
 */
package air.com.gan.orc.real.ui.fragment.login

import air.com.gan.orc.real.App
import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.SecurityQuestionsEvent
import air.com.gan.orc.real.util.BuildConfigFieldImpl
import android.graphics.Typeface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.appsflyer.AppsFlyerLib
import com.privalix.androidnativermg.utils.AppsFlyerEventTracker
import com.privalix.androidnativermg.utils.Utils
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.common.event.HideKeyboardEvent
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.FontResources
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.view.loading.Empty
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.biometric.BiometricResult
import com.privalix.modules.rmg.domain.usecase.deviceref.LoadDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.login.hash.LoginHashedUseCase
import com.privalix.modules.rmg.domain.usecase.login.username.LoginUsernameUseCase
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.usermanagement.IsAliasStoredUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.LoadAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.RemoveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent
import com.privalix.modules.rmg.event.loginchallenge.TrustedDeviceTokenAuthChallengeEvent
import com.privalix.modules.rmg.event.loginchallenge.TwoFactorAuthChallengeEvent
import com.privalix.modules.rmg.extension.toUser
import com.privalix.modules.rmg.viewmodel.login.BaseLoginVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Several use cases and the biometric manager are only passed on to BaseLoginVM. The login,
 * cookie, device-ref, reality-check and string dependencies are used directly here.
 */
class LoginVM constructor(
    private val realityCheckUseCase: RealityCheckUseCase,
    private val stringResources: StringResources,
    private val loginHashedUseCase: LoginHashedUseCase,
    private val loginUsernameUseCase: LoginUsernameUseCase,
    private val cookieService: CookieService,
    val biometricManager: BiometricManager,
    isAliasStoredUseCase: IsAliasStoredUseCase,
    loadAliasUseCase: LoadAliasUseCase,
    removeAliasUseCase: RemoveAliasUseCase,
    saveAliasUseCase: SaveAliasUseCase,
    setUserUseCase: SetUserUseCase,
    private val setDeviceRefUseCase: SetDeviceRefUseCase,
    private val loadDeviceRefUseCase: LoadDeviceRefUseCase,
    fontResources: FontResources,
    private val buildConfig: BuildConfigFieldImpl
) : BaseLoginVM(
    saveAliasUseCase = saveAliasUseCase,
    isAliasStoredUseCase = isAliasStoredUseCase,
    loadAliasUseCase = loadAliasUseCase,
    removeAliasUseCase = removeAliasUseCase,
    setUserUseCase = setUserUseCase,
    biometricManager = biometricManager
) {

    /**
     * Reset to false by clearLoginError, which runs on success, on challenges and on generic or
     * network errors.
     */
    val isErrorTxtVisible = MutableLiveData(false)
    val loginError = MutableLiveData("")
    val regulatoryTxt: MutableLiveData<String> = MutableLiveData()
    val logo: MutableLiveData<Int> = MutableLiveData<Int>()

    /**
     * Set to true by onLoginFailure; nothing in this class sets it back.
     */
    val showError = MutableLiveData(false)

    val usernameOnFocus = MutableLiveData(false)
    val passwordOnFocus = MutableLiveData(false)

    /**
     * Both fields start with the italic font.
     */
    val usernameFont: MutableLiveData<Typeface> = MutableLiveData(fontResources.get(R.font.montserrat_italic))
    val passwordFont: MutableLiveData<Typeface> = MutableLiveData(fontResources.get(R.font.montserrat_italic))

    /**
     * Read once, when the view model is built.
     */
    val appVersion: String = Utils.appVersion

    /**
     * Clears both cookie stores before the base onCreate runs, so the base setup does not see
     * session cookies from an earlier login. The callback passed to removeAllCookies does nothing.
     */
    override fun onCreate(owner: LifecycleOwner) {
        cookieService.removeAllCookies{}
        cookieService.removeHttpClientCookies()
        super.onCreate(owner)
    }

    /**
     * The checks run in a set order. A missing or blank alias (for example "  ") stops everything
     * with the missing-username error. If biometric login is on for this alias, the password is
     * never checked. Only after both checks does a blank password raise its own error, before the
     * base handler runs.
     */
    override fun onLoginButtonClicked() {
        if (alias.value == null || alias.value!!.isBlank()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_missing_username)))
            return
        }

        if (shouldAuthenticateBiometric.value == true && biometricManager.isUserBiometricAuthEnabled(alias.value ?: "")) {
            authenticateViaBiometric()
            return
        }

        if (password.value == null || password.value!!.isBlank()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_missing_password)))
            return
        }

        super.onLoginButtonClicked()
    }

    fun onCreateAccountClicked() {
        publish(NavigationEvent(Navigation.CREATE_ACCOUNT))
    }

    fun onResponsibleGamingClicked() {
        publish(NavigationEvent(Navigation.RESPONSIBLE_GAMING))
    }


        /**
         * If alias is null, nothing happens and loadingState is left alone. Loading is set before
         * the coroutine starts, so the UI shows progress while the stored device reference loads
         * and the username login is suspended.
         */
        override fun authenticateViaApi() {
            publish(HideKeyboardEvent())
            alias.value?.let { loginAlias ->
                val brandId = "oceanResortCasino"
                loadingState.value = Loading

                viewModelScope.launch {
                    val deviceRef = loadDeviceRefUseCase.invoke()
                    onHandleLoginResponse(
                        loginUsernameUseCase.invoke(loginAlias, brandId, deviceRef)
                    )
                }
            }
        }

    /**
     * Central dispatcher for every login result. A hash challenge leads back into this method with
     * the hashed-login result. So a chain such as username login, then hash challenge, then
     * success runs in one coroutine.
     */
    private suspend fun onHandleLoginResponse(result: LoginAuthenticationResult) {
        when (result) {
            is LoginAuthenticationResult.Success -> {
                onSuccessfulLoginAttempt(result)
            }
            is LoginAuthenticationResult.HashAuthenticationChallenge,
            is LoginAuthenticationResult.StrongAuthenticationChallenge,
            is LoginAuthenticationResult.TwoFactorAuthenticationChallenge,
            is LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge,
                is LoginAuthenticationResult.TermsAndConditionsChallenge -> {
                onLoginChallenge(result)
            }
            is LoginAuthenticationResult.FailedAttempt -> {
                onLoginFailure(result)
            }
            is LoginAuthenticationResult.GenericError -> {
                // The result code is passed on so that onGenericError can treat 504 differently;
                // network errors carry no code.
                onGenericError(result.code, stringResources.get(R.string.error_login))
            }
            is LoginAuthenticationResult.NetworkError -> {
                onNetworkError(stringResources.get(R.string.error_login))
            }
            else -> {
                // Any other LoginAuthenticationResult subtype is reported as a generic login error
                // with no code.
                onGenericError(message = stringResources.get(R.string.error_login))
            }
        }
    }

    /**
     * Saves the alias and the device reference returned by the server, so the next
     * loadDeviceRefUseCase call sends that reference. loadingState stays Loading until the
     * reality-check result arrives.
     */
    private fun onSuccessfulLoginAttempt(result: LoginAuthenticationResult.Success) {
        clearLoginError()
        storeUsername()
        setDeviceRefUseCase(result.deviceRef)
        onRealityCheckRequired(result.toUser())
    }

    /**
     * Every challenge except the hash one stores the alias and biometric data, publishes its own
     * event for the screen, clears the password and ends loading. The hash branch keeps the
     * password, because the hashed login needs it.
     */
    private suspend fun onLoginChallenge(result: LoginAuthenticationResult) {
        clearLoginError()
        when (result) {
            is LoginAuthenticationResult.HashAuthenticationChallenge -> {
                handleHashAuthenticationChallenge(result)
            }
            is LoginAuthenticationResult.StrongAuthenticationChallenge -> {
                storeUsername()
                storeBiometricData()
                publish(SecurityQuestionsEvent(challenge = result))
                password.value = ""
                loadingState.value = Normal
            }
            is LoginAuthenticationResult.TwoFactorAuthenticationChallenge -> {
                storeUsername()
                storeBiometricData()
                publish(TwoFactorAuthChallengeEvent(result.reference))
                password.value = ""
                loadingState.value = Normal
            }
            is LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge -> {
                storeUsername()
                storeBiometricData()
                publish(TrustedDeviceTokenAuthChallengeEvent(result.reference))
                password.value = ""
                loadingState.value = Normal
            }
            is LoginAuthenticationResult.TermsAndConditionsChallenge -> {
                storeUsername()
                storeBiometricData()

                // The third argument of the terms event is passed as an empty string.
                publish(
                        TermsAndConditionsChallengeEvent(
                                result.reference,
                                result.version,
                                "")
                )

                password.value = ""
                loadingState.value = Normal
            }
            else -> {
                onGenericError(message = stringResources.get(R.string.error_login))
            }
        }
    }

    /**
     * The hash is built from the typed password together with the server's salt, nonce, hash type
     * and reference. With a null or blank password, loading ends and the generic login error is
     * shown, and no second request is made.
     */
    private suspend fun handleHashAuthenticationChallenge(
        challenge: LoginAuthenticationResult.HashAuthenticationChallenge
    ) {
        if (password.value.isNullOrBlank()) {
            loadingState.value = Normal
            publish(ErrorEvent(message = stringResources.get(R.string.error_login)))
            return
        }

        onHandleLoginResponse(
            loginHashedUseCase.invoke(
                password.value!!,
                challenge.salt,
                challenge.nonce,
                challenge.passwordHashType,
                challenge.reference,
                "oceanResortCasino"
            )
        )
    }

    /**
     * Clears the password, ends loading and sets showError, then picks the message by code. Code 2
     * gives the credentials text, 7 gives the max-attempts suspension text and 201 gives the
     * suspended text. Any other code uses the server message, or error_login if that message is
     * null or blank. For example, code 99 with message "" shows error_login.
     */
    private fun onLoginFailure(result: LoginAuthenticationResult.FailedAttempt) {
        clearLoginFields()
        showError.value = true

        when (result.code) {
            2 -> {
                publish(ErrorEvent(message = stringResources.get(R.string.error_credentials)))
            }
            7 -> {
                publish(ErrorEvent(
                    message = stringResources.get(R.string.account_suspended_max_login_attempts)))
            }
            201 -> {
                publish(ErrorEvent(message = stringResources.get(R.string.account_suspended)))
            }
            else -> {
                val errorMsg = result.message

                publish(
                    ErrorEvent(
                        message = if (errorMsg.isNullOrBlank()) stringResources.get(R.string.error_login) else errorMsg
                    )
                )
            }
        }
    }


    /**
     * code defaults to null, so callers without a code always get the else branch and an error
     * event. With 504, loadingState becomes Empty and no error event is published.
     */
    private fun onGenericError(code: Int? = null, message: String) {
        clearLoginFields()
        clearLoginError()

        // 504: gateway timeout
        if (code == 504) {
            loadingState.value = Empty
        } else {
            loadingState.value = Normal
            publish(ErrorEvent(message = message))
        }
    }

    /**
     * Unlike onGenericError, this keeps the typed password, so the user can retry without typing
     * it again.
     */
    private fun onNetworkError(message: String) {
        clearLoginError()
        loadingState.value = Normal
        publish(ErrorEvent(message = message))
    }

    private fun clearLoginFields() {
        password.value = ""
        loadingState.value = Normal
    }

    private fun clearLoginError() {
        // Writes only when the flag is true. LiveData notifies observers on every setValue, so
        // this skips a pointless dispatch.
        if (isErrorTxtVisible.value == true) isErrorTxtVisible.value = false
        loginError.value = ""
    }

    /**
     * Failed, PermanentLockout, Timeout and Other all switch biometric login off and remove the
     * stored biometric auth. After that, the next login click needs a password. Other
     * BiometricResult types leave biometric login on.
     */
    override fun onBiometricAuthenticationError(biometricResult: BiometricResult) {
        if (biometricResult is BiometricResult.Failed ||
            biometricResult is BiometricResult.PermanentLockout ||
            biometricResult is BiometricResult.Timeout ||
            biometricResult is BiometricResult.Other) {

            shouldAuthenticateBiometric.value = false
            biometricManager.removeBiometricAuth()
        }
    }

    /**
     * The AppsFlyer customer user id is set even when playerId is null. The af_login event is only
     * tracked when playerId is present. Both happen before the base class finishes the flow.
     */
    override fun finishLoginFlow(user: User) {
        // Trackers: Set the player ID and login to APPSFLYER SDK.
        AppsFlyerLib.getInstance().setCustomerUserId(user.playerId)
        user.playerId?.let {
            AppsFlyerEventTracker.Builder(App.instance.applicationContext)
                .addEvent("success", "true")
                .addEvent("af_param_1", "true")
                .addEvent("playerID", it)
                .build().trackEvent("af_login")
        }

        super.finishLoginFlow(user)
    }

    /* -----------------------------------------------------------
        Handling The Reality Check Logic
       ----------------------------------------------------------- */

    private fun onRealityCheckRequired(user: User) {
        // Both playerGuid and apiToken are needed for the reality-check call. If either is null,
        // the coroutine returns without calling finishLoginFlow and leaves loadingState as it was.
        viewModelScope.launch {
            val playerGuid = user.playerGuid
            val apiToken = user.apiToken
            if (playerGuid == null || apiToken == null) return@launch

            val result = realityCheckUseCase.execute(playerGuid, apiToken)
            // Any Result subtype other than the three handled ones is ignored.
            when (result) {
                is RealityCheckUseCase.Result.IntervalError -> onRealityCheckIntervalError(result.error)
                is RealityCheckUseCase.Result.NetworkError -> onRealityCheckIntervalNetworkError()
                is RealityCheckUseCase.Result.Success -> onRealityCheckIntervalSuccess(user, result)
                else -> {}
            }
        }
    }

    internal fun onRealityCheckIntervalSuccess(user: User, realityCheckResult: RealityCheckUseCase.Result.Success) {
        // The server gives the interval in minutes, and the user stores milliseconds; for example,
        // 15 minutes becomes 900000.
        user.realityCheckIntervalInMillis =
            TimeUnit.MINUTES.toMillis(realityCheckResult.realityCheckIntervalInMinutes)
        // The login flow finishes before loading is set back to Normal.
        finishLoginFlow(user)
        loadingState.value = Normal
    }

    internal fun onRealityCheckIntervalError(error: String?) {
        loadingState.value = Normal
        // A null or empty error falls back to the credentials message; any other text is shown as
        // it is.
        if (error.isNullOrEmpty()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_credentials)))
        } else
            publish(ErrorEvent(message = error))
    }

    /**
     * Ends loading and shows the no-internet message; the typed fields are kept.
     */
    internal fun onRealityCheckIntervalNetworkError() {
        loadingState.value = Normal
        publish(ErrorEvent(message = stringResources.get(R.string.error_no_internet)))
    }
}
