/*
 * Sends the two answers to the strong-authentication use case, together with the question ids, the
 * reference and the web key. Each kind of result goes to an abstract handler that the subclass
 * supplies. The fragment must call setFirstQuestion and setSecondQuestion before the player
 * answers, because the ids are kept only there. Only the generic-error and network-error branches
 * return the loading state to Normal themselves; the other branches leave that to the subclass.
 */
package com.privalix.modules.rmg.viewmodel.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privalix.modules.common.event.HideKeyboardEvent
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.rmg.R
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.strongauth.StrongAuthenticationChallengeUseCase
import com.privalix.modules.rmg.event.SecurityQuestionsErrorEvent
import kotlinx.coroutines.launch

/**
 * The strong-authentication step of the login: two security questions, answered under the
 * challenge's reference.
 */
abstract class BaseSecurityQuestionsVM(
    private val keyWeb: String,
    private val reference: String,
    private val stringResources: StringResources,
    private val strongAuthenticationChallengeUseCase: StrongAuthenticationChallengeUseCase
) : BaseViewModel() {

    val firstQuestion = MutableLiveData<String>()
    val secondQuestion = MutableLiveData<String>()
    val firstAnswer = MutableLiveData<String>()
    val secondAnswer = MutableLiveData<String>()
    val loginError = MutableLiveData<String>()

    /**
     * These stay 0 until the setters run, and 0 is sent as an id if the setters never run.
     */
    private var firstQuestionId = 0
    private var secondQuestionId = 0

    fun setFirstQuestion(id: Int, text: String) {
        firstQuestionId = id
        firstQuestion.value = text
    }

    fun setSecondQuestion(id: Int, text: String) {
        secondQuestionId = id
        secondQuestion.value = text
    }

    fun onQuestionsAnswered() {
        publish(HideKeyboardEvent())
        // Blank or missing answers never reach the server; customError reports them the same way
        // as answers the server rejects.
        if (firstAnswer.value.isNullOrBlank() || secondAnswer.value.isNullOrBlank()) {
            customError()
            return
        }
        // Set before launching, so the loading state is up while the request runs.
        loadingState.value = Loading
        viewModelScope.launch {
            val result = strongAuthenticationChallengeUseCase(
                firstQuestionId, firstAnswer.value, secondQuestionId, secondAnswer.value, reference, keyWeb
            )
            when (result) {
                is LoginAuthenticationResult.Success -> onSuccessfulChallenge(result)
                is LoginAuthenticationResult.TermsAndConditionsChallenge ->
                    onTermsAndConditions(result.version, result.termsText, result.reference)
                is LoginAuthenticationResult.FailedAttempt -> failedAttempt(result.code, result.message)
                // Asked again: the answers were not accepted.
                is LoginAuthenticationResult.StrongAuthenticationChallenge -> customError()
                is LoginAuthenticationResult.GenericError -> {
                    loadingState.value = Normal
                    // The server's message is used when there is one. If the message is null, the
                    // generic security-questions text from R.string.error_security_questions is
                    // shown.
                    publish(SecurityQuestionsErrorEvent(
                        result.message ?: stringResources.get(R.string.error_security_questions)
                    ))
                }
                is LoginAuthenticationResult.NetworkError ->
                    onGenericError(errorMessage = stringResources.get(R.string.error_no_internet))
                else -> onQuestionsAnsweredNotHandled()
            }
        }
    }

    fun onCloseClicked() {
        publish(NavigationEvent(Navigation.CLOSE))
    }

    abstract fun onSuccessfulChallenge(response: LoginAuthenticationResult.Success)

    abstract fun onTermsAndConditions(version: Int, text: String?, reference: String)

    abstract fun failedAttempt(code: Int?, message: String?)

    abstract fun customError()

    /**
     * Called for any result type not listed above, such as AnnualVerificationRequired or
     * RetryChallenge.
     */
    abstract fun onQuestionsAnsweredNotHandled()

    fun clearLoginError() {
        loginError.value = ""
    }

    fun resetAnswers() {
        // Sets both answers to empty strings. The next onQuestionsAnswered treats these as blank
        // and rejects them before any request is made.
        firstAnswer.value = ""
        secondAnswer.value = ""
    }

    /**
     * Used for network errors. It resets the loading state, keeps the message in loginError for
     * the form and also publishes it as an ErrorEvent.
     */
    fun onGenericError(errorMessage: String) {
        loadingState.value = Normal
        loginError.value = errorMessage
        publish(ErrorEvent(message = errorMessage))
    }
}
