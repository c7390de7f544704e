/*
 * A view model that drives the app's web view: it loads pages, intercepts some URLs, and adds work
 * to the login, logout and duplicate-session hooks inherited from BaseGameLauncherVM. A game
 * launch goes through gameLaunch, which starts the VelveTec location check; the results come back
 * through the VelveTecListener callbacks, which update isLocationVerified and loadingState and
 * publish error events. Login also starts a reality-check timer, and logout or a forbidden timer
 * result tears that timer down. The inherited isUserCurrentlyPlaying flag is the shared state:
 * loading a launch-game URL sets it true, and most user actions set it false. JSON messages from
 * the page reach handleAirbridge and become tracking events, review requests or a stored device
 * ref.
 */
package air.com.gan.orc.real.ui.fragment.webview

import air.com.gan.orc.real.App
import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.GeoComplyErrorEvent
import air.com.gan.orc.real.usecases.RemoteConfigUseCase
import air.com.gan.orc.real.util.BuildConfigFieldImpl
import android.os.Message
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privalix.androidnativermg.utils.AppsFlyerEventTracker
import com.privalix.androidnativermg.utils.NetworkState
import com.privalix.androidnativermg.utils.Utils
import com.privalix.androidnativermg.utils.tracking.FirebaseEventTracker
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.RequestAppReviewEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.environment.usecase.GetIsGamesTestPageCheckedUseCase
import com.privalix.modules.velvetec.domain.definitions.VelveTecListener
import com.privalix.modules.velvetec.domain.error.VelveTecError
import com.privalix.modules.velvetec.domain.usecases.builder.VelveTecUseCaseBuilder
import com.privalix.modules.velvetec.domain.usecases.publicaddress.GetPublicAddressUseCase
import com.privalix.modules.velvetec.domain.usecases.publicaddress.SetPublicAddressUseCase
import com.privalix.modules.velvetec.domain.utils.CustomThrowableType
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.pushwoosh.utils.registerForPushWooshNotifications
import com.privalix.modules.pushwoosh.utils.resetPushWooshUserId
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.GetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.event.AutoFillRegistrationFormEvent
import com.privalix.modules.rmg.event.DismissRealityCheckDialog
import com.privalix.modules.rmg.event.OpenSightLineDialogEvent
import com.privalix.modules.rmg.event.WebViewNavigation
import com.privalix.modules.rmg.event.WebViewNavigationEvent
import com.privalix.modules.rmg.usecases.GetAutoFillRegistrationFormUseCase
import com.privalix.modules.rmg.viewmodel.webview.BaseGameLauncherVM
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * Parameters marked private val are used directly here. The rest only reach BaseGameLauncherVM or
 * are read once in property initialisers.
 */
class OceansWebNavigatorVM(
    cookieService: CookieService,
    apiService: ApiService,
    urlDataService: UrlDataService,
    private val realityCheckUseCase: RealityCheckUseCase,
    private val velveTecUseCaseBuilder: VelveTecUseCaseBuilder,
    private val setDeviceRefUseCase: SetDeviceRefUseCase,
    remoteConfigUseCase: RemoteConfigUseCase,
    private val stringResources: StringResources,
    getIsGamesTestPageCheckedUseCase: GetIsGamesTestPageCheckedUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val isFirstTimeDepositUseCase: IsFirstTimeDepositUseCase,
    private val storeFirstTimeDepositUseCase: StoreFirstTimeDepositUseCase,
    private val setPublicAddressUseCase: SetPublicAddressUseCase,
    private val getPublicAddressUseCase: GetPublicAddressUseCase,
    private val setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
    getStoredPageBeforeActionUseCase: GetStoredPageBeforeActionUseCase,
    setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
    getStoredNavigationEventBeforeActionUseCase: GetStoredNavigationEventBeforeActionUseCase,
    getDeepLinkUseCase: GetDeepLinkUseCase,
    clearDeepLinkUseCase: ClearDeepLinkUseCase,
    setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
    setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
    private val getTimeUserLoggedInUseCase: GetTimeUserLoggedInUseCase,
    val buildConfigField: BuildConfigFieldImpl,
    private val getAutoFillRegistrationFormUseCase: GetAutoFillRegistrationFormUseCase
) : VelveTecListener, BaseGameLauncherVM(
    cookieService = cookieService,
    apiService = apiService,
    setStoredPageBeforeActionUseCase = setStoredPageBeforeActionUseCase,
    getStoredPageBeforeActionUseCase = getStoredPageBeforeActionUseCase,
    setStoredNavigationEventBeforeActionUseCase = setStoredNavigationEventBeforeActionUseCase,
    getStoredNavigationEventBeforeActionUseCase = getStoredNavigationEventBeforeActionUseCase,
    buildConfigField = buildConfigField,
    getDeepLinkUseCase = getDeepLinkUseCase,
    clearDeepLinkUseCase = clearDeepLinkUseCase,
    setUserFromCheckSessionUseCase = setUserFromCheckSessionUseCase,
    setTimeUserLoggedInUseCase = setTimeUserLoggedInUseCase
) {

    // Computed once at construction, so toggling the games test page later does not change it. The
    // VelveTec builder uses the base URL without this suffix.
    override var baseUrl: String =
        urlDataService.baseUrl + if (getIsGamesTestPageCheckedUseCase.invoke()) {
            buildConfigField.urlTestPage
        } else {
            ""
        }

    // Overrides the base URL stream so that setUrl can post the create-account address straight to
    // it.
    override val url = MutableLiveData<String>()

    // Posted true at the start of each check in gameLaunch, then overwritten by onLocationVerified
    // or set false by onShowVelveTecError. It uses postValue, so observers may see the value after
    // a delay.
    val isLocationVerified = MutableLiveData<Boolean>()

    // Built on first use and registered with this view model as its listener. It runs in
    // viewModelScope, so its work ends when the view model is cleared. The region is passed as a
    // function, so the licence is read when the use case calls it, not when the builder is set up.
    private val velveTecUseCase by lazy {
        velveTecUseCaseBuilder
            .baseUrl(urlDataService.baseUrl)
            .region { remoteConfigUseCase.getVelveTecLicence() }
            .scope(viewModelScope)
            .listener(this)
            .build()
    }

    // Clears the running flag before the base reload, so the next gameLaunch can start a fresh
    // check.
    override val onReloadClicked: (OnErrorAction) -> Unit = { onErrorAction: OnErrorAction ->
        velveTecUseCase.setVelveTecRunning(false)
        isUserCurrentlyPlaying.value = false
        super.onReloadClicked.invoke(onErrorAction)
    }

    // Does nothing while a check is running. It needs both isLoggedIn and a stored user, and a
    // missing user sends the player to login just as being logged out does.
    override fun gameLaunch() {
        // Prevents a second VelveTec check from starting while one is in progress.
        if (!velveTecUseCase.isVelveTecRunning()) {
            isUserCurrentlyPlaying.value = false
            if (isLoggedIn && getUserUseCase.invoke() != null) {
                // Set to true before the check runs. onShowVelveTecError sets it back to false on
                // failure.
                isLocationVerified.postValue(true)
                viewModelScope.launch {
                    velveTecUseCase.checkVelveTec()
                }
            } else {
                publish(NavigationEvent(Navigation.LOGIN))
            }
        }
    }

    // Sets shouldClearHistory before publishing the base-URL navigation, so the navigation that
    // follows sees the flag.
    fun handleDismissVelveTecError() {
        isUserCurrentlyPlaying.value = false
        shouldClearHistory = true
        publish(WebViewNavigationEvent(WebViewNavigation.BASE_URL))
    }

    // The identifier is set first, so VelveTec knows the player before any later check. The
    // tracking event name depends on justRegistered: true gives "af_complete_registration" and
    // false gives "af_login". The base post-login action runs only when the player did not just
    // register.
    override fun onPostLoginAction(justRegistered: Boolean) {
        setVelveTecUseCaseIdentifier()

        getUserUseCase.invoke()?.playerGuid?.let { registerForPushWooshNotifications(it) }

        getUserUseCase.invoke()?.playerId?.let {
            val context = App.instance.applicationContext
            AppsFlyerEventTracker.Builder(context).addEvent(
                "playerID",
                it
            ).build().trackEvent(
                if (justRegistered) "af_complete_registration" else "af_login"
            )
        }

        if (!justRegistered) {
            super.onPostLoginAction(justRegistered)
        }
    }

    // Prefers the alias and falls back to playerGuid. With no stored user, it passes null, which
    // is the same as a reset.
    internal fun setVelveTecUseCaseIdentifier() {
        velveTecUseCase.setIdentifier(
            getUserUseCase.invoke()?.alias ?: getUserUseCase.invoke()?.playerGuid
        )
    }

    // Replaces the base logout hook without calling super, so only the push reset and the
    // identifier reset run here.
    override fun postLogoutAction() {
        resetPushWooshUserId()
        resetVelveTecUseCaseIdentifier()
    }

    internal fun resetVelveTecUseCaseIdentifier() = velveTecUseCase.setIdentifier(null)

    // The base action runs first, then VelveTec is stopped.
    override fun onBaseUrlAction() {
        super.onBaseUrlAction()
        velveTecUseCase.stopVelveTec()
    }

    override fun duplicateSession() {
        // VelveTec is stopped and the reality-check dialog dismissed before the superclass
        // handles the duplicate session.
        velveTecUseCase.stopVelveTec()
        publish(DismissRealityCheckDialog())
        super.duplicateSession()
    }

    // Stops VelveTec before the base class handles the tracked URL.
    override fun urlTracked(trackedUrl: String) {
        velveTecUseCase.stopVelveTec()
        super.urlTracked(trackedUrl)
    }

    // Any URL containing urlLaunchGame marks the player as playing. Because postValue is
    // asynchronous, isUserPlaying can still return the old value for a short time. The URL is
    // rebuilt as a Uri and loaded with a referer header.
    override fun webViewloadUrl(webView: WebView, newUrl: String) {
        if (newUrl.contains(buildConfigField.urlLaunchGame)) {
            isUserCurrentlyPlaying.postValue(true)
        }
        addRefererHeaderAndLoad(webView, Utils.buildUri(newUrl))
    }

    // Called only when the reality check reports ForbiddenError. Clearing the stored page means
    // nothing is restored after the next login. isLoggedIn turns false only inside the
    // cookie-removal callback, so it changes after the cookies are gone.
    private fun postLogoutActionDueToInactivity() {
        setStoredPageBeforeActionUseCase(null)
        cookieService.removeSessionCookies { isLoggedIn = false }
        publish(DismissRealityCheckDialog())
        stopRealityCheck()
        velveTecUseCase.stopVelveTec()
        postLogoutAction()
    }

    // The qualifier is needed because the parameter has the same name as the property.
    override fun onLocationVerified(isLocationVerified: Boolean) {
        this@OceansWebNavigatorVM.isLocationVerified.postValue(isLocationVerified)
    }

    // geoLicense is not used; the decision is left to the base checkIfUserIsPlayingAndAllow.
    override fun onLocationAvailable(geoLicense: String?) = checkIfUserIsPlayingAndAllow()

    // Resets the running flag so that gameLaunch can try again. It also returns the loading state
    // to Normal, so no spinner is left showing behind the error.
    override fun onShowVelveTecError(error: VelveTecError) {
        isLocationVerified.postValue(false)
        velveTecUseCase.setVelveTecRunning(false)
        loadingState.postValue(Normal)
        // ApiGenericError uses a plain ErrorEvent. The other cases use the location-titled
        // VelveTec event. A null message falls back to the default geo text.
        when (error) {
            is VelveTecError.ApiGenericError -> publish(
                ErrorEvent(message = error.message
                    ?: stringResources.get(CustomThrowableType.ERROR_GEO_DEFAULT.errorMsg))
            )

            is VelveTecError.VelveTecClientError -> publish(
                buildVelveTecErrorEvent(error.message)
            )

            is VelveTecError.GeoLocationFailed -> publish(
                buildVelveTecErrorEvent(error.message)
            )

            is VelveTecError.GeoDefaultError -> publish(
                buildVelveTecErrorEvent(error.message)
            )

            else -> publish(buildVelveTecErrorEvent())
        }
    }

    // For example, a null message gives the location title with the default geo text, and "abc"
    // gives the same title with "abc" as the message.
    private fun buildVelveTecErrorEvent(
        message: String? = null
    ): GeoComplyErrorEvent {
        return GeoComplyErrorEvent(
            title = stringResources.get(R.string.geo_client_exception_location_title),
            message = message ?: stringResources.get(CustomThrowableType.ERROR_GEO_DEFAULT.errorMsg)
        )
    }

    // InvalidLicense maps to ERROR_GEO_LOCALIZATION_FAILED, while GeoLocationFailed maps to
    // ERROR_GEO_LOCATION_FAILED. Any error not listed maps to ERROR_GEO_DEFAULT.
    internal fun mapCustomThrowableType(error: VelveTecError): CustomThrowableType {
        return when (error) {
            is VelveTecError.NoInternetError -> CustomThrowableType.ERROR_NO_INTERNET
            is VelveTecError.InvalidLicense -> CustomThrowableType.ERROR_GEO_LOCALIZATION_FAILED
            is VelveTecError.GeoLocationConnectivity -> CustomThrowableType.ERROR_GEO_LOCATION_CONNECTIVITY
            is VelveTecError.GeoLocationFailed -> CustomThrowableType.ERROR_GEO_LOCATION_FAILED
            is VelveTecError.GeoPreciseLocationNotGrantedError -> CustomThrowableType.ERROR_PRECISE_LOCATION_NOT_GRANTED
            else -> CustomThrowableType.ERROR_GEO_DEFAULT
        }
    }

    // A null value, before anything is posted, counts as not playing.
    override fun isUserPlaying(): Boolean = isUserCurrentlyPlaying.value == true

    // compareAndSet returns true only for the call that moves the session flag from false to true.
    // Later calls return false until something sets the flag back to false.
    override fun isVelveTecChecked(): Boolean {
        return sessionProvider.session().velveTecChecked.compareAndSet(false, true)
    }

    // A true result means the URL was handled here and is not loaded; false lets the web view load
    // it. The registration checks come first, so a registration URL is never treated as a deposit.
    // For example, ".../depositMoney.do?x=1" publishes DEPOSIT and returns true. The base URL test
    // uses exact equality, including any test-page suffix, and returns whatever closeGame returns.
    override fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean {
        return if (newUrl.contains("registrationComplete.do")
            || newUrl.contains("registration-success")
            || newUrl.contains("registration_success")
        ) {
            // Registration pages refresh the session but still load normally
            checkSession(true)
            false
        } else if (newUrl.contains(URL_DEPOSIT)) {
            publish(NavigationEvent(Navigation.DEPOSIT))
            true
        } else if (newUrl == baseUrl) {
            closeGame()
        } else {
            super.doesUrlContainKeyword(webView, newUrl)
        }
    }

    // Returning true tells the WebView that the app takes over the new window. Under the
    // WebChromeClient contract, whoever receives OpenSightLineDialogEvent must eventually send
    // resultMsg.
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        publish(OpenSightLineDialogEvent(resultMsg))
        return true
    }

    // The reality check starts only if the stored user has an interval; otherwise no timer is
    // started.
    override fun synchronizeCookiesAfterLogin(justRegistered: Boolean) {
        super.synchronizeCookiesAfterLogin(justRegistered)
        getUserUseCase.invoke()?.realityCheckIntervalInMillis?.let { startRealityCheck(it) }
    }

    // For CREATE_ACCOUNT, redirectUrl and clearHistory are ignored and baseUrl plus
    // urlCreateAccount is posted, so the address includes any test-page suffix.
    override fun setUrl(navigation: Navigation, redirectUrl: String?, clearHistory: Boolean) {
        when (navigation) {
            Navigation.CREATE_ACCOUNT -> url.postValue(
                baseUrl + buildConfigField.urlCreateAccount
            )

            else -> {
                super.setUrl(navigation, redirectUrl, clearHistory)
            }
        }
    }

    fun getTimeUserLoggedIn() = getTimeUserLoggedInUseCase()

    // The default of 90_000 ms is 90 seconds. If playerGuid or apiToken is missing, it returns
    // without starting anything. Success navigates to the reality-check screen, ForbiddenError
    // logs the player out as inactive, and any other result is ignored.
    fun startRealityCheck(defaultMillis: Long = 90_000) {
        viewModelScope.launch {
            val playerGuid = getUserUseCase.invoke()?.playerGuid
            val apiToken = getUserUseCase.invoke()?.apiToken

            if (playerGuid == null || apiToken == null) return@launch

            when (realityCheckUseCase.startRealityCheck(defaultMillis, playerGuid, apiToken)) {
                is RealityCheckUseCase.Result.Success -> publish(NavigationEvent(Navigation.REALITY_CHECK))
                is RealityCheckUseCase.Result.ForbiddenError -> postLogoutActionDueToInactivity()
                else -> {}
            }
        }
    }

    // The base logout runs first, then the reality-check dialog and timer are torn down.
    override fun logout(shouldNavigateToLogout: Boolean) {
        super.logout(shouldNavigateToLogout)
        publish(DismissRealityCheckDialog())
        stopRealityCheck()
    }

    private fun stopRealityCheck() = realityCheckUseCase.stopRealityCheck()

    // Opens history with setUrl's default arguments. It then restarts the timer with the 90-second
    // default, not the user's realityCheckIntervalInMillis.
    fun onRealityCheckHistoryClicked() {
        isUserCurrentlyPlaying.value = false

        setUrl(Navigation.HISTORY)

        startRealityCheck()
    }

    fun onRealityCheckContinueClicked() {
        startRealityCheck()
    }

    // Here it only clears the playing flag.
    fun onRealityCheckLogoutClicked() {
        isUserCurrentlyPlaying.value = false
    }

    // Ignored while logged out. Awaiting right away makes the refresh sequential, so
    // newPublicAddress is read only after setPublicAddressUseCase finishes.
    fun observeNetworkState(networkState: NetworkState) {
        if (isLoggedIn) {
            viewModelScope.launch {
                // Compare the public address before and after refreshing it
                val oldPublicAddress = getPublicAddressUseCase()
                val latestPublicAddress = async { setPublicAddressUseCase.invoke() }

                latestPublicAddress.await()

                val newPublicAddress = getPublicAddressUseCase()

                // connectedTypeChanged is true only for CONNECTED_TYPE_CHANGED. Other states pass
                // false, and VelveTec compares the addresses.
                velveTecUseCase.observeNetworkState(
                    isConnectedTypeChanged = networkState == NetworkState.CONNECTED_TYPE_CHANGED,
                    oldPublicAddress,
                    newPublicAddress
                )
            }
        }
    }

    // Nothing is caught here, so an exception from the use case reaches the caller.
    @Throws(IOException::class)
    fun handleAutoFillRegistrationForm() {
        publish(AutoFillRegistrationFormEvent(getAutoFillRegistrationFormUseCase.invoke()))
    }

    // Expects a prefix, a colon and then a JSON object. substringAfter uses the first colon, and
    // returns the whole string if there is none. For example, "x:{\"type\":\"withdraw_success\"}"
    // publishes RequestAppReviewEvent. An unknown type does nothing. Any parse or handling
    // exception is logged and swallowed.
    override fun handleAirbridge(airbridge: String) {
        val context = App.instance.applicationContext

        try {
            val parameters = JSONObject(airbridge.substringAfter(":"))

            when (parameters.optString("type")) {
                AirBridgeConstants.SESSION_EXPIRED -> {
                    publish(DismissRealityCheckDialog())
                }

                AirBridgeConstants.WITHDRAW_SUCCESS -> {
                    publish(RequestAppReviewEvent())
                }

                // optString returns an empty string for a missing key, so a missing playerId is
                // tracked as empty rather than failing.
                AirBridgeConstants.REGISTRATION_SUCCESS -> {
                    FirebaseEventTracker.Builder(context).addEvent(
                        "user_id",
                        parameters.optString("playerId")
                    ).build().trackEvent("registration_success")

                    AppsFlyerEventTracker.Builder(context).addEvent(
                        "success",
                        "true"
                    ).addEvent(
                        "playerID",
                        parameters.optString("playerId")
                    ).build().trackEvent("af_complete_registration")
                }

                // Both trackers are built before the branch, but events are sent only when the
                // stored user has an alias; with no alias, nothing is tracked. The first deposit
                // is stored after tracking, so every later deposit for that alias takes the
                // returning branch.
                AirBridgeConstants.DEPOSIT_SUCCESS -> {
                    val playerId = parameters.optString("playerId")
                    val depositAmount = parameters.optString("depositAmount")

                    val firebaseTracker =
                        FirebaseEventTracker.Builder(context)
                            .addEvent("user_id", playerId)
                            .addEvent("value", depositAmount)
                            .build()

                    val appsFlyerTracker =
                        AppsFlyerEventTracker.Builder(context)
                            .addEvent("success", "true")
                            .addEvent("af_deposit", "true")
                            .addEvent("playerID", playerId)
                            .addEvent("af_content_type", "deposit")
                            .addEvent("af_currency", "USD")
                            .addEvent("af_revenue", depositAmount)
                            .build()

                    getUserUseCase()?.alias?.let { alias ->
                        if (isFirstTimeDepositUseCase(alias)) {
                            appsFlyerTracker.trackEvent("af_first_deposit")

                            firebaseTracker.trackEvent("first_deposit_success")

                            storeFirstTimeDepositUseCase(alias)
                        } else {
                            appsFlyerTracker.trackEvent("af_deposit")

                            firebaseTracker.trackEvent("returning_deposit_success")
                        }
                    }
                }

                // A missing deviceRef key stores an empty string.
                AirBridgeConstants.DEVICE_REF_SENT -> {
                    val deviceRef = parameters.optString(AirBridgeConstants.DEVICE_REF)
                    setDeviceRefUseCase(deviceRef)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Airbridge message failed to parse or handle")
        }
    }

    // These are the exact "type" values and the key matched from page messages. Matching is
    // case-sensitive, so "deposit_success" would not match DEPOSIT_SUCCESS.
    private object AirBridgeConstants {
        const val DEPOSIT_SUCCESS = "Deposit_success"
        const val DEVICE_REF_SENT = "Device_ref_sent"
        const val SESSION_EXPIRED = "session_expired"
        const val REGISTRATION_SUCCESS = "Registration_success"
        const val WITHDRAW_SUCCESS = "withdraw_success"
        const val DEVICE_REF = "deviceRef"
    }

    companion object {
        /**
         * Matched with contains, so any URL with this text anywhere is sent to native deposit
         * navigation.
         */
        const val URL_DEPOSIT = "depositMoney.do"
    }
}
