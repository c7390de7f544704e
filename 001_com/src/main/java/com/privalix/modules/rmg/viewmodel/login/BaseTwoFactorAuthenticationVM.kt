/*
 * Sends the typed token, with the challenge's reference and the web key, to the two-factor use
 * case, and asks the resend use case for a new token. Both paths set the loading state first and
 * pass each kind of result to an abstract handler that the subclass supplies. Returning the
 * loading state to Normal is left to those handlers.
 */
package com.privalix.modules.rmg.viewmodel.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privalix.modules.common.event.HideKeyboardEvent
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.twofactor.ResendTwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCase
import kotlinx.coroutines.launch

/**
 * The two-factor step of the login: the token sent to the player, answered under the challenge's
 * reference, and a new token on request.
 */
abstract class BaseTwoFactorAuthenticationVM(
    private val webKey: String,
    private val reference: String,
    private val twoFactorTokenUseCase: TwoFactorTokenUseCase,
    private val resendTwoFactorTokenUseCase: ResendTwoFactorTokenUseCase
) : BaseViewModel() {

    /**
     * Starts as an empty string, so a request made before anything is typed sends "" rather than
     * null.
     */
    val token = MutableLiveData("")

    /**
     * Whether the biometric login the player chose is kept once this step succeeds.
     */
    var shouldAuthWithBiometric = false

    fun onTokenEntered() {
        publish(HideKeyboardEvent())
        // Set before launching, so the screen stays busy until a handler resets it.
        loadingState.value = Loading
        viewModelScope.launch {
            // FailedAttempt and GenericError share one handler, which takes the message before the
            // code. The server decides how a wrong or empty token is answered.
            when (val result = twoFactorTokenUseCase(token.value, reference, webKey)) {
                is LoginAuthenticationResult.Success -> onTwoFactorTokenSuccess(result)
                is LoginAuthenticationResult.TermsAndConditionsChallenge ->
                    onTermsAndConditions(result.version, result.termsText, result.reference)
                is LoginAuthenticationResult.AnnualVerificationRequired -> onAnnualVerificationRequired(result)
                is LoginAuthenticationResult.FailedAttempt -> onTwoFactorTokenError(result.message, result.code)
                is LoginAuthenticationResult.GenericError -> onTwoFactorTokenError(result.message, result.code)
                is LoginAuthenticationResult.NetworkError -> onNetworkError()
                else -> onTokenEnteredNotHandled()
            }
        }
    }

    fun onResendToken() {
        loadingState.value = Loading
        viewModelScope.launch {
            // A RetryChallenge reply means a new token was sent. Any reply type not listed here
            // counts as a resend error with no message.
            when (val result = resendTwoFactorTokenUseCase(reference, webKey)) {
                is LoginAuthenticationResult.RetryChallenge -> newChallenge()
                is LoginAuthenticationResult.FailedAttempt -> onHandleWrongToken(result.code, result.message)
                is LoginAuthenticationResult.GenericError -> onResendGenericError(result.message)
                is LoginAuthenticationResult.NetworkError -> onNetworkError()
                else -> onResendGenericError(null)
            }
        }
    }

    fun onCloseClicked() {
        publish(NavigationEvent(Navigation.CLOSE))
    }

    abstract fun onAnnualVerificationRequired(response: LoginAuthenticationResult.AnnualVerificationRequired)

    abstract fun onTermsAndConditions(version: Int, termsText: String?, reference: String)

    abstract fun onTwoFactorTokenSuccess(response: LoginAuthenticationResult.Success)

    abstract fun onTwoFactorTokenError(message: String?, code: Int?)

    abstract fun onResendGenericError(message: String?)

    abstract fun onNetworkError()

    /**
     * Takes the code before the message, the reverse order of onTwoFactorTokenError.
     */
    abstract fun onHandleWrongToken(code: Int?, message: String?)

    abstract fun newChallenge()

    abstract fun saveUser(response: LoginAuthenticationResult.Success)

    /**
     * A reply this step has no screen for ends the attempt as a failed token.
     */
    open fun onTokenEnteredNotHandled() {
        // Both values are null, so the handler has no server text or code to show.
        onTwoFactorTokenError(null, null)
    }
}
