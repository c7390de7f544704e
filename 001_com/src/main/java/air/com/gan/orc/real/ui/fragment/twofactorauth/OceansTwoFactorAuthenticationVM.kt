/*
 * Runs the two-factor token screen. It checks the typed token, shows a feedback message with a
 * matching background for each outcome the base class reports, and on a correct token runs a
 * reality check before it completes the login. isTokenValid is derived from the inherited token
 * and also writes the feedback state, so that state only changes while something observes it. The
 * callbacks reset loadingState to Normal and set the visibility, background and text together.
 * setShouldAuthWithBiometricFlag must be called before success, because clearBiometricAuth reads
 * that flag once the login is complete.
 */
package air.com.gan.orc.real.ui.fragment.twofactorauth

import air.com.gan.orc.real.App
import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.LoginSessionExpiredErrorEvent
import air.com.gan.orc.real.util.mappers.TokenUseCaseErrorMapperImpl.Companion.ERROR_CODE_LOGIN_EXPIRED
import air.com.gan.orc.real.util.mappers.TokenUseCaseErrorMapperImpl.Companion.ERROR_CODE_TOKEN_EXPIRED
import air.com.gan.orc.real.util.mappers.TokenUseCaseErrorMapperImpl.Companion.ERROR_CODE_TOO_MANY_2FA_ATTEMPTS
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.privalix.androidnativermg.utils.mappers.TokenUseCaseErrorMapper
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.DrawableResources
import com.privalix.modules.common.resources.FontResources
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.twofactor.ResendTwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent
import com.privalix.modules.rmg.viewmodel.login.BaseTwoFactorAuthenticationVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * reference and webKey are only forwarded to the base class, which takes them in the order webKey
 * then reference.
 */
class OceansTwoFactorAuthenticationVM(
    private val biometricManager: BiometricManager,
    reference: String,
    webKey: String,
    private val realityCheckUseCase: RealityCheckUseCase,
    twoFactorAuthTokenUseCase: TwoFactorTokenUseCase,
    resendTokenUseCase: ResendTwoFactorTokenUseCase,
    fontResources: FontResources,
    private val stringResources: StringResources,
    private val drawableResources: DrawableResources,
    private val tokenUseCaseErrorMapper: TokenUseCaseErrorMapper,
    private val setDeviceRefUseCase: SetDeviceRefUseCase,
    private val setUserUseCase: SetUserUseCase,
    private val getUserUseCase: GetUserUseCase
) : BaseTwoFactorAuthenticationVM(webKey, reference, twoFactorAuthTokenUseCase, resendTokenUseCase) {

    /**
     * Together with _background and _feedbackTextVisible, this holds one message; every error or
     * notice path sets all three so the text, styling and visibility agree.
     */
    private val _feedbackText = MutableLiveData<String>()
    val feedbackText: LiveData<String> get() = _feedbackText

    private val _background = MutableLiveData<Drawable>()
    val background: LiveData<Drawable> get() = _background

    /**
     * The padding is read once from App.instance resources at construction, and nothing here
     * changes it.
     */
    private val _padding = MutableLiveData(App.instance.resources.getDimensionPixelSize(R.dimen.strong_auth_feedback_inner_padding))
    val padding: LiveData<Int> get() = _padding

    private val _feedbackTextVisible = MutableLiveData(false)
    val feedbackTextVisible: LiveData<Boolean> get() = _feedbackTextVisible

    val tokenOnFocus = MutableLiveData(false)
    /**
     * The font starts as italic, and nothing in this class replaces it.
     */
    val tokenFont: MutableLiveData<Typeface> =
        MutableLiveData(fontResources.get(R.font.montserrat_italic))

    // A token is valid at exactly 8 characters; a non-empty partial token shows the invalid-token message
    val isTokenValid: LiveData<Boolean> = token.map {
        // For example, "12345678" hides the feedback and yields true. "123" shows the
        // invalid-token message and yields false. "" yields false without touching the feedback,
        // so any earlier message stays as it is.
        if (it.length == 8) {
            _feedbackTextVisible.value = false
            return@map true
        }
        if (it.isNotEmpty()) {
            _feedbackTextVisible.value = true
            _background.value = drawableResources.get(R.drawable.bg_two_fa_message_error)
            _feedbackText.value = stringResources.get(R.string.authentication_screen_invalid_token)
        }
        return@map false
    }

    /**
     * Starts visible. Only the too-many-attempts code hides it, and nothing here shows it again.
     */
    private val _isFormVisible = MutableLiveData(true)
    val isFormVisible: LiveData<Boolean> get() = _isFormVisible

    fun setShouldAuthWithBiometricFlag(shouldAuthWithBiometric: Boolean) {
        this.shouldAuthWithBiometric = shouldAuthWithBiometric
    }

    /**
     * Annual verification is not handled on this screen; it goes to the base class's
     * unhandled-token path.
     */
    override fun onAnnualVerificationRequired(response: LoginAuthenticationResult.AnnualVerificationRequired) {
        onTokenEnteredNotHandled()
    }

    /**
     * A null terms text is sent on as an empty string. postValue defers the loading reset to the
     * main thread, unlike the direct assignments in the other callbacks.
     */
    override fun onTermsAndConditions(version: Int, termsText: String?, reference: String) {
        publish(TermsAndConditionsChallengeEvent(reference, version, termsText ?: ""))
        loadingState.postValue(Normal)
    }

    /**
     * A correct token does not save the user here; that waits until the reality check succeeds.
     */
    override fun onTwoFactorTokenSuccess(response: LoginAuthenticationResult.Success) {
        onRealityCheckRequired(response)
    }

    override fun onTwoFactorTokenError(message: String?, code: Int?) {
        _feedbackTextVisible.value = true
        _background.value = drawableResources.get(R.drawable.bg_two_fa_message_error)
        // A null or blank server message falls back to the default incorrect-token text.
        _feedbackText.value = if (message.isNullOrBlank()) stringResources.get(R.string.strong_authentication_error_token_incorrect) else message

        // 302 hides the form; 3 and 401 end the login session
        when (code) {
            ERROR_CODE_TOO_MANY_2FA_ATTEMPTS -> _isFormVisible.value = false
            // The session-expired event carries the raw message, so it is published for a blank
            // message but skipped when the message is null.
            ERROR_CODE_LOGIN_EXPIRED, ERROR_CODE_TOKEN_EXPIRED -> message?.also {
                publish(LoginSessionExpiredErrorEvent(message = it))
            }
        }

        // Loading is reset only after the feedback and any code-specific handling are done.
        loadingState.value = Normal
    }

    /**
     * This uses the same blank-message fallback as a token error, but it has no per-code handling.
     */
    override fun onResendGenericError(message: String?) {
        loadingState.value = Normal
        _feedbackTextVisible.value = true
        _background.value = drawableResources.get(R.drawable.bg_two_fa_message_error)
        _feedbackText.value = if (message.isNullOrBlank()) stringResources.get(R.string.strong_authentication_error_token_incorrect) else message
    }

    override fun onNetworkError() {
        loadingState.value = Normal
        _feedbackTextVisible.value = true
        _background.value = drawableResources.get(R.drawable.bg_two_fa_message_error)
        // The server text is ignored here; the mapper supplies the whole message.
        _feedbackText.value = tokenUseCaseErrorMapper.mapTwoFactorNetworkErrorMessage()
    }

    override fun onHandleWrongToken(code: Int?, message: String?) {
        loadingState.value = Normal
        _feedbackTextVisible.value = true
        _background.value = drawableResources.get(R.drawable.bg_two_fa_message_error)
        // This checks for empty, not blank, so a message of only spaces still goes to the mapper
        // along with the code.
        if (message.isNullOrEmpty()) {
            _feedbackText.value = stringResources.get(R.string.strong_authentication_error_token_incorrect)
        } else {
            _feedbackText.value = tokenUseCaseErrorMapper.mapTwoFactorErrorMessage(code, message)
        }
    }

    override fun newChallenge() {
        loadingState.value = Normal
        _feedbackTextVisible.value = true
        // This uses the resend-success background instead of the error one.
        _background.value = drawableResources.get(R.drawable.bg_two_fa_message_resend_success)
        _feedbackText.value = stringResources.get(R.string.strong_authentication_screen_new_token)
        // Clearing the token makes isTokenValid yield false, but an empty token leaves the
        // new-token message in place.
        token.value = ""
    }

    /**
     * Copies eight fields from the login result into a User. It is called only after the reality
     * check succeeds.
     */
    override fun saveUser(response: LoginAuthenticationResult.Success) {
        setUserUseCase(
            User(
                alias = response.alias,
                sessionId = response.sessionId,
                playerGuid = response.playerGuid,
                playerId = response.playerId,
                apiToken = response.apiToken,
                lastLogin = response.lastLogin,
                email = response.email,
                deviceRef = response.deviceRef
            )
        )
    }

    private fun onRealityCheckRequired(response: LoginAuthenticationResult.Success) {
        viewModelScope.launch {
            val playerGuid = response.playerGuid
            val apiToken = response.apiToken
            // If either value is missing, the coroutine ends without resetting loadingState or
            // publishing anything.
            if (playerGuid == null || apiToken == null) return@launch
            // Result types other than the three listed are ignored.
            with(realityCheckUseCase.execute(playerGuid, apiToken)) {
                when (this) {
                    is RealityCheckUseCase.Result.Success -> onRealityCheckIntervalSuccess(response, realityCheckIntervalInMinutes)
                    is RealityCheckUseCase.Result.NetworkError -> onRealityCheckIntervalNetworkError()
                    is RealityCheckUseCase.Result.IntervalError -> onRealityCheckIntervalError(error)
                    else -> {}
                }
            }
        }
    }

    private fun onRealityCheckIntervalError(error: String?) {
        loadingState.value = Normal
        // An empty or null error falls back to the generic login error text.
        if (error.isNullOrEmpty()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_login)))
        } else {
            publish(ErrorEvent(message = error))
        }
    }

    /**
     * Any network failure of the reality check shows the no-internet message.
     */
    private fun onRealityCheckIntervalNetworkError() {
        loadingState.value = Normal
        publish(ErrorEvent(message = stringResources.get(R.string.error_no_internet)))
    }

    private fun onRealityCheckIntervalSuccess(
        response: LoginAuthenticationResult.Success,
        realityCheckIntervalInMinutes: Long
    ) {
        // The order matters: saveUser runs before getUserUseCase so that there is a stored user to
        // receive the interval, and navigation comes last. If no user is returned, the interval is
        // skipped.
        loadingState.value = Normal
        clearBiometricAuth()
        saveUser(response)
        setDeviceRefUseCase(response.deviceRef)
        // For example, 15 minutes becomes 900000 ms.
        getUserUseCase()?.realityCheckIntervalInMillis = TimeUnit.MINUTES.toMillis(realityCheckIntervalInMinutes)
        publish(NavigationEvent(Navigation.LOGIN))
    }

    /**
     * Stored biometric auth is removed only when the flag set through
     * setShouldAuthWithBiometricFlag is false.
     */
    private fun clearBiometricAuth() {
        if (!shouldAuthWithBiometric) {
            biometricManager.removeBiometricAuth()
        }
    }
}
