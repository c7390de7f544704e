/*
 * Abstract view model that chooses what a WebView shows and handles login, logout and session
 * checks around it. Each target address goes to observers through the url LiveData: setUrl chooses
 * it from a Navigation value, and the login and session-check paths copy cookies between the
 * cookie manager and the HTTP client before posting baseUrl. The web view callbacks
 * (onPageStarted, onPageFinished, onProgressChanged) drive the loading state and clear history.
 * doesUrlContainKeyword sends special URLs to handlers. isLoggedIn, shouldClearHistory and
 * shouldStopLoadingPage are shared between these paths and the callbacks.
 */
package com.privalix.modules.rmg.viewmodel.webview

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privalix.modules.api.model.server.response.checksession.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.common.view.contract.WebVMContract
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.common.web.UrlUtils
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.event.WebViewNavigation
import com.privalix.modules.rmg.event.WebViewNavigationEvent
import com.privalix.modules.rmg.session.SessionProvider
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseWebVM(
    protected val cookieService: CookieService,
    private val apiService: ApiService,
    private val setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
    private val setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
    private val getDeepLinkUseCase: GetDeepLinkUseCase,
    private val clearDeepLinkUseCase: ClearDeepLinkUseCase,
    private val setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
    private val setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
    private val buildConfigField: BuildConfigField
) :
    BaseViewModel(), KoinComponent, WebVMContract {

    companion object {
        /**
         * Progress value for a fully loaded page, on the 0–100 scale passed to onProgressChanged.
         */
        const val WEB_VIEW_LOADING_PROGRESS_COMPLETE = 100
    }

    /**
     * Injected lazily through Koin rather than the constructor; login starts its session.
     */
    protected val sessionProvider: SessionProvider by inject()

    /**
     * Relative paths are appended straight after this value with no separator added, so any slash
     * between them must come from baseUrl or the appended part.
     */
    abstract val baseUrl: String

    /**
     * Set true only after cookies are synced at login, and false after logout or a duplicate
     * session; the logout branch of doesUrlContainKeyword checks it.
     */
    var isLoggedIn = false
    /**
     * One-shot flag: setUrl sets it, and onPageFinished consumes it and resets it after the next
     * page finishes.
     */
    var shouldClearHistory = false
    /**
     * When true, onPageStarted stops the load and onPageFinished resets it to false, so it covers
     * a single page load.
     */
    var shouldStopLoadingPage = false
    /**
     * Uses postValue, so progress can be reported from any thread.
     */
    val webViewLoadingProgress = MutableLiveData<Int>()
    /**
     * Observers receive each target address; most paths set it with value, while onPostLoginAction
     * uses postValue.
     */
    abstract val url: MutableLiveData<String>

    /**
     * Maps the action chosen on the error screen to a web view navigation event; any other action
     * is ignored.
     */
    open val onReloadClicked: (OnErrorAction) -> Unit = { onReloadClickedEvent ->
        when (onReloadClickedEvent) {
            OnErrorAction.Home -> publish(
                WebViewNavigationEvent(webViewNavigation = WebViewNavigation.BASE_URL)
            )
            OnErrorAction.Back -> publish(
                WebViewNavigationEvent(webViewNavigation = WebViewNavigation.BACK)
            )
            OnErrorAction.Reload -> publish(
                WebViewNavigationEvent(webViewNavigation = WebViewNavigation.RELOAD)
            )
            else -> Unit
        }
    }

    open fun setUrl(
        navigation: Navigation,
        redirectUrl: String? = null,
        clearHistory: Boolean = false
    ) {
        // Stored before any branch runs, so it applies to the page that this navigation loads.
        shouldClearHistory = clearHistory
        when (navigation) {
            Navigation.SET_NAVIGATOR -> {
                // If no cookies exist, the lobby opens directly; otherwise the session is checked
                // again, or all cookies are removed and the lobby opens in the removal callback.
                if (cookieService.hasCookies()) {
                    if (buildConfigField.isReLogUponRelaunchRequired) {
                        checkSession()
                    } else {
                        cookieService.removeAllCookies { navigateToLobby() }
                    }
                } else {
                    navigateToLobby()
                }
            }
            Navigation.LOGIN -> {
                login()
            }
            Navigation.UNKNOWN_URL -> {
                // A null redirect falls back to the base address.
                url.value = redirectUrl ?: baseUrl
            }
            Navigation.DEEP_LINK -> {
                // A deep link is a path on the operator's site.
                url.value = baseUrl + redirectUrl.orEmpty().removePrefix("/")
            }
            Navigation.HISTORY -> {
                onHistoryUrlAction()
            }
            Navigation.TERMS_AND_CONDITIONS -> {
                url.value = baseUrl + buildConfigField.urlTermsAndConditions
            }
            else -> {
                onBaseUrlAction()
            }
        }
    }

    open fun navigateToLobby() {
        url.value = baseUrl
    }

    open fun onHistoryUrlAction() {
        url.value = "$baseUrl${buildConfigField.urlAccountHistory}"
    }

    open fun onBaseUrlAction() {
        url.value = baseUrl
    }

    open fun handleAirbridge(airbridge: String) {}

    open fun handleThreatMetrix() {}

    open fun nonNativeLoginAction() {}

    fun getDeepLink(): String? {
        return getDeepLinkUseCase()
    }

    fun storePageBeforeAction(url: String?) {
        setStoredPageBeforeActionUseCase(url)
    }

    fun storeNavigationEventBeforeAction(event: NavigationEvent) {
        setStoredNavigationEventBeforeActionUseCase(event)
    }

    /**
     * Cookie removal comes first, and the sync runs in its callback, so copied cookies are not
     * wiped afterwards; true removes all cookies, false only session cookies.
     */
    open fun login(shouldRemoveAllCookies: Boolean = false) {
        if (cookieService.hasCookies()) {
            if (shouldRemoveAllCookies) {
                cookieService.removeAllCookies {
                    synchronizeCookiesAfterLogin()
                }
            } else {
                cookieService.removeSessionCookies {
                    synchronizeCookiesAfterLogin()
                }
            }
        } else {
            synchronizeCookiesAfterLogin()
        }
        // Called as soon as the cookie work has been started, without waiting for its callback.
        sessionProvider.startSession()
    }

    /**
     * Copies cookies from the HTTP client into the web view's cookie manager for baseUrl; the
     * login time, isLoggedIn and onPostLoginAction all wait until the sync callback runs.
     */
    open fun synchronizeCookiesAfterLogin(justRegistered: Boolean = false) {
        cookieService.syncCookiesFromHttpClientWithManager(baseUrl) {
            setTimeUserLoggedInUseCase(System.currentTimeMillis())
            isLoggedIn = true
            onPostLoginAction(justRegistered)
        }
    }

    /**
     * Logs out on the server first. It then clears the stored page, so the next login does not
     * return to it. The session-cookie callback then either loads the logout page or calls
     * postLogoutAction.
     */
    open fun logout(shouldNavigateToLogout: Boolean = false) {
        viewModelScope.launch {
            apiService.logout()
            setStoredPageBeforeActionUseCase(null)
            cookieService.removeSessionCookies {
                isLoggedIn = false
                if (shouldNavigateToLogout) {
                    url.value = baseUrl + buildConfigField.urlLogout
                } else {
                    postLogoutAction()
                }
            }
        }
    }

    open fun checkSession(justRegistered: Boolean = false) {
        // Shows loading; both outcomes later set url, and onPageFinished hides loading again.
        loadingState.value = Loading
        // Cookies go from the web view to the HTTP client first, so the session check carries the
        // web view's session.
        cookieService.syncCookiesFromManagerWithHttpClient(baseUrl)
        viewModelScope.launch {
            val jsessionId = cookieService.getJsessionId(baseUrl)
            val wrapper = apiService.getCheckSession(jsessionId)
            // Only a Success with status LOGGED_IN counts as logged in; any error or other status
            // takes the not-logged path.
            if (wrapper is ResultWrapper.Success) {
                if (wrapper.value.status == Status.LOGGED_IN) {
                    setUserFromCheckSessionUseCase(wrapper.value)
                    checkSessionLogged(justRegistered)
                } else {
                    checkSessionNotLogged()
                }
            } else {
                checkSessionNotLogged()
            }
        }
    }

    protected open fun checkSessionLogged(justRegistered: Boolean) {
        synchronizeCookiesAfterLogin(justRegistered = justRegistered)
    }

    protected open fun checkSessionNotLogged() {
        url.value = baseUrl
    }

    protected open fun postLogoutAction() {}

    protected open fun onPostLoginAction(justRegistered: Boolean = false) {
        // postValue lets this run from the cookie-sync callback whatever thread it arrives on;
        // observers receive the value later on the main thread.
        url.postValue(baseUrl)
    }

    fun clearDeepLink() {
        clearDeepLinkUseCase()
    }

    open fun setLoadingVisibility(visibility: Boolean) {
        loadingState.value = if (visibility) {
            Loading
        } else {
            Normal
        }
    }

    override fun onProgressChanged(newProgress: Int) {
        webViewLoadingProgress.postValue(newProgress)
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?): Boolean {
        // Returns true when the load is stopped here.
        return if (shouldStopLoadingPage) {
            view?.stopLoading()
            true
        } else {
            // The loading indicator is shown only for pages whose address contains baseUrl, so
            // outside pages do not show it.
            if (url.contains(baseUrl)) {
                setLoadingVisibility(true)
            }
            false
        }
    }

    override fun onPageFinished(view: WebView?, url: String?): Boolean {
        // History is cleared once the new page has finished, so the back stack starts at that
        // page.
        if (shouldClearHistory) {
            shouldClearHistory = false
            view?.clearHistory()
        }
        return if (shouldStopLoadingPage) {
            shouldStopLoadingPage = false
            true
        } else {
            setLoadingVisibility(false)
            false
        }
    }

    open fun shouldGoToLogin(url: String): Boolean {
        // Matches "login" anywhere in the address, query string included.
        return url.contains("login")
    }

    // Returns true when the URL is handled here instead of being loaded by the web view.
    override fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean {
        // The first matching branch wins; for example, "…/logout?next=login" takes the login
        // branch, because that check comes before the logout one.
        when {
            newUrl.contains("ThreatMetrix") -> handleThreatMetrix()
            newUrl.contains("airbridge") -> handleAirbridge(newUrl)
            shouldGoToLogin(newUrl) -> {
                // Remember the game to launch once the user has logged in
                if (newUrl.contains("launchId=")) {
                    // The value after the first "launchId=" is taken, up to any later query
                    // parameter. For example, "…?launchId=slots" stores baseUrl + "slots/" +
                    // urlLaunchGame + "?launch=real".
                    val gameName = newUrl.substringAfter("launchId=").substringBefore("&")
                    storePageBeforeAction(
                        baseUrl + gameName +
                                "/${buildConfigField.urlLaunchGame}" + "?launch=real"
                    )
                } else {
                    storePageBeforeAction(webView.url)
                }
                // With native login the app handles it and the web view does not load the page;
                // otherwise the web view loads the login page.
                return if (buildConfigField.isNativeLogin) {
                    nativeLoginAction()
                    true
                } else {
                    nonNativeLoginAction()
                    false
                }
            }
            // Intercepted only while logged in; when logged out, the web view loads the address
            // itself.
            newUrl.contains("logout") -> {
                return if (isLoggedIn) {
                    logout(shouldNavigateToLogout = true)
                    true
                } else {
                    false
                }
            }
            // Marks the user logged out but still lets the web view show the page.
            newUrl.contains("duplicate-session.shtml") -> {
                duplicateSession()
                return false
            }
            newUrl.contains("mailto:") -> publish(
                NavigationEvent(
                    navigation = Navigation.OPEN_EMAIL,
                    data = newUrl
                )
            )
            newUrl.contains("tel:") -> publish(
                NavigationEvent(
                    navigation = Navigation.OPEN_PHONE,
                    data = newUrl
                )
            )
            // Tracked addresses are reported, then loaded by the web view as usual.
            isUrlTracked(newUrl) -> {
                urlTracked(newUrl)
                return false
            }
            else -> {
                // Subclasses load the address through webViewloadUrl; returning true keeps the web
                // view from loading it itself.
                webViewloadUrl(webView, newUrl)
                return true
            }
        }
        // Reached by the ThreatMetrix, airbridge, mailto and tel branches, so those addresses are
        // never loaded by the web view.
        return true
    }

    open fun isUrlTracked(url: String): Boolean {
        return UrlUtils.isUrlTracked(url)
    }

    open fun nativeLoginAction() {
        publish(NavigationEvent(Navigation.LOGIN))
    }

    open fun urlTracked(trackedUrl: String) {}

    open fun webViewloadUrl(webView: WebView, newUrl: String) {}

    open fun duplicateSession() {
        // Only the flag changes; cookies and the stored page are left as they are.
        isLoggedIn = false
    }

}
