/*
 * Runs the screen that shows the terms-and-conditions web page and handles the user accepting
 * them. The web view callbacks switch loadingState between Loading and Normal, and they enable the
 * accept button only when the page finishes with no recorded error. Accepting sends the version
 * and reference, which the setters stored earlier, to the challenge use case. On success it stores
 * the device ref, builds a user, fetches reality check intervals, saves the user and publishes
 * LOGIN navigation. Each failure branch ends in onLoginError, so callers should set the version,
 * reference and biometric flag before onTermsAccepted runs.
 */
package air.com.gan.orc.real.ui.fragment.termsandconditions

import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import air.com.gan.orc.real.R
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.HideKeyboardEvent
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.termsandconditions.TermsAndConditionsChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.extension.toUser
import com.privalix.modules.rmg.viewmodel.webview.BaseWebVM
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * view-model for the Accept Terms And Conditions screen
 */
class AcceptTermsAndConditionsVM(
    cookieService: CookieService,
    apiService: ApiService,
    private val biometricManager: BiometricManager,
    private val urlDataService: UrlDataService,
    private val termsAndConditionsChallengeUseCase: TermsAndConditionsChallengeUseCase,
    private val realityCheckUseCase: RealityCheckUseCase,
    private val setDeviceRefUseCase: SetDeviceRefUseCase,
    private val setUserUseCase: SetUserUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val stringResources: StringResources,
    setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
    setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
    getDeepLinkUseCase: GetDeepLinkUseCase,
    clearDeepLinkUseCase: ClearDeepLinkUseCase,
    setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
    setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
    private val buildConfigField: BuildConfigField
) : BaseWebVM(cookieService, apiService, setStoredPageBeforeActionUseCase, setStoredNavigationEventBeforeActionUseCase, getDeepLinkUseCase,
            clearDeepLinkUseCase, setUserFromCheckSessionUseCase, setTimeUserLoggedInUseCase, buildConfigField) {



    /* ============================ Private members ============================ */

    private var reference = ""

    /**
     * Defaults to false, so unless a caller sets it to true, a successful acceptance removes the
     * stored biometric auth in clearBiometricAuth.
     */
    private var shouldAuthWithBiometric: Boolean = false

    /**
     * Stays 0 and is sent as the version to the challenge if setTermsAndConditions is never
     * called.
     */
    private var termsVersion: Int = 0

    /**
     * Only showWebViewError sets this, and nothing in this class resets it, so after one error
     * every later onPageFinished leaves the button disabled.
     */
    private var wasErrorDisplayingTerms = false

    /**
     * Starts false and becomes true only in the no-error branch of onPageFinished, so the user
     * cannot accept a page that failed or is still loading.
     */
    private val _acceptButtonEnabled = MutableLiveData(false)



    /* ============================ Public members ============================ */

    override val baseUrl: String
        get() = urlDataService.baseUrl

    /**
     * The getter builds a new MutableLiveData on every read, so a value set on one read's instance
     * is not seen by another read; the string is baseUrl followed directly by the terms path.
     */
    override val url: MutableLiveData<String>
        get() = MutableLiveData("$baseUrl${buildConfigField.urlTermsAndConditions}")

    /**
     * Read-only view of the button state for the UI to observe.
     */
    val acceptButtonEnabled: LiveData<Boolean> =_acceptButtonEnabled
    /* ============================ Init methods ============================ */

    fun setShouldAuthWithBiometric(shouldAuthWithBiometric: Boolean) {
        this.shouldAuthWithBiometric = shouldAuthWithBiometric
    }

    fun setTermsAndConditions(version: Int) {
        termsVersion = version
    }

    fun setReference(reference: String) {
        this.reference = reference
    }



    /* ============================ Lifecycle methods ============================ */

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Loading shows from creation until onPageFinished or showWebViewError sets Normal.
        loadingState.value = Loading
    }



    /* ============================ Web View methods ============================ */

    /**
     * Override [BaseWebVM.onPageFinished] so that we don't remove the [Loading] state if the
     * Prismic page was finished loading but an error was set on the page and was never cleared.
     */
    override fun onPageFinished(view: WebView?, url: String?): Boolean {
        // Both branches return super's result; the flag only decides whether loading is cleared
        // and the accept button enabled.
        return if (!wasErrorDisplayingTerms) {
            loadingState.value = Normal
            _acceptButtonEnabled.value = true
            super.onPageFinished(view, url)
        } else {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Override so we can display an error to user if the Prismic page failed to load correctly
     */
    override fun showWebViewError(statusCode: Int) {
        super.showWebViewError(statusCode)
        // If this runs before onPageFinished, the flag keeps that callback from enabling the
        // accept button over the failed page.
        wasErrorDisplayingTerms = true
        // Loading is cleared here because onPageFinished will not clear it once the flag is set.
        loadingState.value = Normal
        publish(ErrorEvent(message = stringResources.get(R.string.error_prismic_terms_failed)))
    }



    /* ============================ Terms & Conditions flow ============================ */

    fun onTermsAccepted() {
        publish(HideKeyboardEvent())
        // Set before the coroutine starts so progress shows during the challenge request; each
        // failure branch later clears it through onLoginError.
        loadingState.value = Loading

        viewModelScope.launch {
            // Sends the stored version and reference along with a fixed string argument; the
            // result type picks which branch runs.
            when (val result = termsAndConditionsChallengeUseCase(termsVersion, reference, "oceanResortCasino")) {
                is LoginAuthenticationResult.Success -> {
                    onSuccessfulChallenge(result)
                }
                is LoginAuthenticationResult.NetworkError -> {
                    onLoginError(stringResources.get(R.string.error_no_internet))
                }
                is LoginAuthenticationResult.GenericError -> {
                    // A null or blank message here falls back to the generic error_login text
                    // inside onLoginError.
                    onLoginError(result.message)
                }
                is LoginAuthenticationResult.FailedAttempt -> {
                    // Same fallback as above: for example, an empty message shows the generic
                    // login error.
                    onLoginError(result.message)
                }
                else -> {
                    // any other result we'll display a broad error message
                    onLoginError(stringResources.get(R.string.error_login))
                }
            }
        }
    }

    /**
     * The device ref is set synchronously, then a second coroutine runs the reality check, because
     * onRealityCheckRequired is a suspend function.
     */
    fun onSuccessfulChallenge(result: LoginAuthenticationResult.Success) {
        // set the RMG device ref
        setDeviceRefUseCase(result.deviceRef)

        viewModelScope.launch {
            val user = result.toUser()
            // This success path does not reset loadingState itself; it ends in LOGIN navigation
            // or, on failure, in onLoginError.
            onRealityCheckRequired(user)
        }
    }

    fun onCloseClicked() {
        publish(NavigationEvent(Navigation.CLOSE))
    }

    private suspend fun onRealityCheckRequired(user: User) {
        val playerGuid = user.playerGuid

        // A null or blank guid skips the request and shows the generic login error.
        if (playerGuid.isNullOrBlank()) {
            onLoginError()
            return
        }

        // Both the guid and the token must be non-blank before the reality check runs; if the
        // result is none of the three handled subtypes, no event is published and loadingState
        // stays Loading.
        val apiToken = user.apiToken

        if (apiToken.isNullOrBlank()) {
            onLoginError()
            return
        }

        // Result subtypes other than these three are ignored.
        when (val result = realityCheckUseCase.execute(playerGuid, apiToken)) {
            is RealityCheckUseCase.Result.Success -> {
                onRealityCheckIntervalSuccess(user, result)
            }
            is RealityCheckUseCase.Result.IntervalError -> {
                onLoginError(result.error)
            }
            is RealityCheckUseCase.Result.NetworkError -> {
                onLoginError(stringResources.get(R.string.error_no_internet))
            }
            else -> {}
        }
    }

    /**
     * Called on successful response to requesting the user reality check intervals.
     */
    private fun onRealityCheckIntervalSuccess(user: User, realityCheckResult: RealityCheckUseCase.Result.Success) {
        // Persist our RMG credentials as this method will persist necessary values
        setUserUseCase(user)

        // Removes the saved biometric login credentials from the device.
        clearBiometricAuth()

        // we store the user reality check interval details
        val rmgUser = getUserUseCase()
        // Minutes become milliseconds, for example 30 becomes 1,800,000. If getUserUseCase returns
        // null, the interval is not stored but navigation still happens.
        rmgUser?.realityCheckIntervalInMillis = TimeUnit.MINUTES.toMillis(realityCheckResult.realityCheckIntervalInMinutes)

        // Published only after the user is persisted and biometric state is handled, so the next
        // screen sees the saved user.
        publish(NavigationEvent(Navigation.LOGIN))
    }

    /**
     * Called when a General Error occurs as a result.
     *
     * @param errorMessage the error message to display
     */
    private fun onLoginError(errorMessage: String? = null) {
        loadingState.value = Normal
        // Null or blank falls back to error_login, so every failure shows some message, and
        // loading is always cleared first.
        if (errorMessage.isNullOrBlank()) {
            publish(ErrorEvent(message = stringResources.get(R.string.error_login)))
        } else {
            publish(ErrorEvent(message = errorMessage))
        }
    }

    /**
     * Removes the biometric auth object from the device if the user has logged in as a non-biometric user.
     */
    private fun clearBiometricAuth() {
        // The stored biometric auth is kept only when the caller flagged this as a biometric
        // login.
        if (!shouldAuthWithBiometric) {
            biometricManager.removeBiometricAuth()
        }
    }
}
