/*
 * Handles the outcome of a security-question login challenge. On success it clears login errors,
 * then in the view model's coroutine scope checks the returned player GUID and API token, runs the
 * reality-check request, and on its success saves the user, stores the reality-check interval and
 * publishes a login navigation event. The failure callbacks from the base class set the loading
 * state to Normal, publish an ErrorEvent with a code-specific or fallback message, and mostly
 * clear the answers. LiveData fields hold focus and font state for the two answer inputs.
 */
package air.com.gan.orc.real.ui.fragment.securityquestions

import air.com.gan.orc.real.R
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.FontResources
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.strongauth.StrongAuthenticationChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent
import com.privalix.modules.rmg.viewmodel.login.BaseSecurityQuestionsVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import timber.log.Timber

class OceansQuestionsVM(
    private val stringResources: StringResources,
    private val realityCheckUseCase: RealityCheckUseCase,
    private val biometricManager: BiometricManager,
    private val setUserUseCase: SetUserUseCase,
    private val getUserUseCase: GetUserUseCase,
    fontResources: FontResources,
    strongAuthChallengeUseCase: StrongAuthenticationChallengeUseCase,
    reference: String,
    keyWeb: String
) : BaseSecurityQuestionsVM(keyWeb, reference, stringResources, strongAuthChallengeUseCase) {

    /**
     * While false, a successful login removes stored biometric auth; it has to be set before the
     * reality check succeeds to keep it.
     */
    var shouldAuthWithBiometric: Boolean = false

    override fun onSuccessfulChallenge(response: LoginAuthenticationResult.Success) {
        clearLoginError()

        viewModelScope.launch {
            onRealityCheckRequired(response)
        }
    }

    override fun onTermsAndConditions(version: Int, text: String?, reference: String) {
        // The event carries the reference and version, but the received text is not forwarded and
        // an empty string goes in its place.
        publish(TermsAndConditionsChallengeEvent(reference, version, ""))
        loadingState.value = Normal
    }

    override fun failedAttempt(code: Int?, message: String?) {
        loadingState.value = Normal

        // Code 3 maps to the expired-login string and 301 to account-suspended. Any other code,
        // including null, shows the server message if there is one, else the generic
        // security-questions error.
        when (code) {
            3 -> {
                publish(ErrorEvent(message = stringResources.get(R.string.error_login_expired)))
            }
            301 -> publish(ErrorEvent(message = stringResources.get(R.string.account_suspended)))
            else -> {
                message?.let {
                    publish(ErrorEvent(message = message))
                } ?: publish(ErrorEvent(message = stringResources.get(R.string.error_security_questions)))
            }
        }

        // Answers are reset after each failed attempt, whatever the code.
        resetAnswers()
    }

    override fun customError() {
        loadingState.value = Normal
        publish(ErrorEvent(message = stringResources.get(R.string.error_security_questions)))
        resetAnswers()
    }

    override fun onQuestionsAnsweredNotHandled() {
        // Goes to the base class's onGenericError with the general login error string.
        onGenericError(errorMessage = stringResources.get(R.string.error_login))
    }

    private suspend fun onRealityCheckRequired(response: LoginAuthenticationResult.Success) {
        // A null or blank GUID or token ends the flow with the default login error before any
        // network call is made.
        if (response.playerGuid.isNullOrBlank()) {
            onLoginError()
            return
        }
        if (response.apiToken.isNullOrBlank()) {
            onLoginError()
            return
        }

        val playerGuid = response.playerGuid
        val apiToken = response.apiToken

        // Repeats the null checks on local copies so Kotlin smart-casts both to non-null String
        // for the use case call.
        if (playerGuid == null || apiToken == null) return

        when (val realityCheckResult =
            realityCheckUseCase.execute(playerGuid, apiToken)
        ) {
            is RealityCheckUseCase.Result.IntervalError -> {
                onRealityCheckIntervalError(realityCheckResult.error)
            }
            is RealityCheckUseCase.Result.NetworkError -> {
                onRealityCheckIntervalNetworkError()
            }
            is RealityCheckUseCase.Result.Success -> {
                onRealityCheckIntervalSuccess(response, realityCheckResult)
            }
            else -> {
                // Any other result type only logs, so the loading state is not reset on this path.
                Timber.i("reality check case not used")
            }
        }
    }

    private fun onRealityCheckIntervalError(error: String?) {
        loadingState.value = Normal

        // A null or empty error falls back to the generic login string.
        if (error.isNullOrEmpty()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_login)))
        } else {
            publish(ErrorEvent(message = error))
        }
    }

    private fun onRealityCheckIntervalNetworkError() {
        loadingState.value = Normal
        publish(ErrorEvent(message = stringResources.get(R.string.error_no_internet)))
    }

    private fun onRealityCheckIntervalSuccess(
        response: LoginAuthenticationResult.Success,
        realityCheckResult: RealityCheckUseCase.Result.Success
    ) {
        // Loading is reset first, then biometric auth is cleared, the user saved and the interval
        // stored, and only then is navigation published.
        loadingState.value = Normal
        clearBiometricAuth()
        saveUser(response)
        // Runs after saveUser. The minutes value is converted to milliseconds, so 30 becomes
        // 1,800,000. If the use case returns null, no interval is stored.
        getUserUseCase()?.let {
            it.realityCheckIntervalInMillis = TimeUnit.MINUTES.toMillis(realityCheckResult.realityCheckIntervalInMinutes)
        }

        publish(NavigationEvent(Navigation.LOGIN))
    }

    private fun clearBiometricAuth() {
        if (!shouldAuthWithBiometric) {
            biometricManager.removeBiometricAuth()
        }
    }

    private fun saveUser(response: LoginAuthenticationResult.Success) {
        setUserUseCase(
            User(
                alias = response.alias,
                sessionId = response.sessionId,
                playerGuid = response.playerGuid,
                apiToken = response.apiToken,
                lastLogin = response.lastLogin,
                email = response.email,
                deviceRef = response.deviceRef
            )
        )
    }

    /**
     * A null or blank errorMessage falls through to the generic login string; the callers in this
     * class pass none.
     */
    private fun onLoginError(errorMessage: String? = null) {
        loadingState.value = Normal

        errorMessage?.let {
            if (it.isNotBlank()) {
                publish(ErrorEvent(message = it))
                return
            }
        }

        publish(ErrorEvent(message = stringResources.get(R.string.error_login)))
    }

    /**
     * Focus flags start false, and both answer fonts start as the Montserrat italic resource.
     */
    val firstAnswerOnFocus = MutableLiveData(false)
    val secondAnswerOnFocus = MutableLiveData(false)
    val firstAnswerFont = MutableLiveData(fontResources.get(R.font.montserrat_italic))
    val secondAnswerFont = MutableLiveData(fontResources.get(R.font.montserrat_italic))

}
