/*
 * Adds game launching on top of BaseWebVM's web view handling. A page stored before an action such
 * as login is read back by onPostLoginAction or checkIfUserIsPlayingAndAllow. If that page holds
 * the configured launch URL, it is posted to url once and isUserCurrentlyPlaying flips to true.
 * doesUrlContainKeyword routes each navigation: entering the launch URL stores it and starts the
 * game, off-domain links are loaded in place or sent to a custom tab while no game runs, and some
 * return URLs end the game through closeGame. The same flag decides whether showWebViewError shows
 * anything during play.
 */
package com.privalix.modules.rmg.viewmodel.webview

import android.webkit.URLUtil
import android.webkit.WebView

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.view.loading.CustomThrowable
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.common.web.UrlUtils
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.rmg.R
import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase

abstract class BaseGameLauncherVM constructor(
	cookieService: CookieService,
	open val apiService: ApiService,
	private val setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
	private val getStoredPageBeforeActionUseCase: GetStoredPageBeforeActionUseCase,
	private val setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
	private val getStoredNavigationEventBeforeActionUseCase: GetStoredNavigationEventBeforeActionUseCase,
	private val buildConfigField: BuildConfigField,
	getDeepLinkUseCase: GetDeepLinkUseCase,
	clearDeepLinkUseCase: ClearDeepLinkUseCase,
	setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
	setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
) : BaseWebVM(
	cookieService = cookieService,
	apiService = apiService,
	setStoredPageBeforeActionUseCase = setStoredPageBeforeActionUseCase,
	setStoredNavigationEventBeforeActionUseCase = setStoredNavigationEventBeforeActionUseCase,
	getDeepLinkUseCase = getDeepLinkUseCase,
	clearDeepLinkUseCase = clearDeepLinkUseCase,
	setUserFromCheckSessionUseCase = setUserFromCheckSessionUseCase,
	setTimeUserLoggedInUseCase = setTimeUserLoggedInUseCase,
	buildConfigField = buildConfigField
) {
	/**
	 * Shared play state: it starts false so the first launch is allowed, turns true only when a
	 * stored page is posted, and is reset by closeGame and duplicateSession.
	 */
	val isUserCurrentlyPlaying = MutableLiveData(false)

	open fun gameLaunch() {
		checkIfUserIsPlayingAndAllow()
	}

	/**
	 * A null or empty stored page does nothing. While a game runs, the stored page is left in
	 * place for a later call.
	 */
	open fun checkIfUserIsPlayingAndAllow() {
		val storedUrl = getStoredPageBeforeActionUseCase.invoke()

		if (storedUrl.isNullOrEmpty()) {
			return
		}
		// Comparing with false means a null value blocks the launch as well.
		if (isUserCurrentlyPlaying.value == false) {
			// Only launch a game url if the user isn't already playing
			setStoredPageBeforeActionUseCase.invoke(null)
			// The flag is set at once with value while url is updated through postValue, so a
			// second call made before the post arrives is already blocked.
			isUserCurrentlyPlaying.value = true
			url.postValue(storedUrl!!)
		}
	}

	/**
	 * Stored pages containing logged-out or check-session are skipped so login never returns to
	 * them. A stored page with the launch URL goes through gameLaunch, any other stored page is
	 * posted directly, and otherwise the base handling runs.
	 */
	override fun onPostLoginAction(justRegistered: Boolean) {
		val storedPageBeforeAction = getStoredPageBeforeActionUseCase.invoke()

		if (!storedPageBeforeAction.isNullOrEmpty() && !storedPageBeforeAction.contains("logged-out") &&
			!storedPageBeforeAction.contains("check-session")
		) {
			// gameLaunch reads the stored page again, so this branch relies on it still being
			// stored.
			if (storedPageBeforeAction.contains(buildConfigField.urlLaunchGame)) {
				gameLaunch()
			} else {
				url.postValue(storedPageBeforeAction)
			}
		} else {
			super.onPostLoginAction(justRegistered)
		}

		// This runs after every branch above, and the event is cleared so it is published only
		// once.
		val storedEvent = getStoredNavigationEventBeforeActionUseCase.invoke()
		if (storedEvent != null) {
			publish(storedEvent)
			// Clear the stored navigation event
			setStoredNavigationEventBeforeActionUseCase.invoke(null)
		}
	}

	override fun onResume(owner: LifecycleOwner) {
		super.onResume(owner)
		handleDeepLink()
	}

	/**
	 * The deep link is cleared only after a non-empty one is used, so an empty string stays
	 * stored.
	 */
	protected open fun handleDeepLink() {
		getDeepLink()?.let {
			if (it.isNotEmpty()) {
				setUrl(Navigation.DEEP_LINK, it)
				clearDeepLink()
			}
		}
	}

	/**
	 * Returning true means this method took over the navigation. Example: on a non-game page, a
	 * new URL containing urlLaunchGame is stored, the game launches, and true is returned.
	 * Checking the current URL stops a relaunch while already on a game page.
	 */
	override fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean {
		// Launch the game when the new URL contains the games launch URL
		// and the current URL (before the load) isn't the games URL
		return if (!webView.url.isNullOrEmpty() &&
			webView.url?.contains(buildConfigField.urlLaunchGame) == false &&
			newUrl.contains(buildConfigField.urlLaunchGame)
		) {
			storePageBeforeAction(newUrl)

			gameLaunch()
			true
		} else if (URLUtil.isValidUrl(newUrl) && !UrlUtils.isLinkFromDomain(newUrl, baseUrl)) {
			if (isUserCurrentlyPlaying.value == false) {
				// If not playing a game, load PayPal deposit links in place and open other links in a custom tab
				if (UrlUtils.isUrlPayPalDeposit(newUrl)) {
					webView.loadUrl(newUrl)
				} else {
					publish(NavigationEvent(Navigation.CUSTOM_TAB, newUrl))
				}
				true
			} else {
				// During a game, off-domain navigations fall through to the base handling.
				super.doesUrlContainKeyword(webView, newUrl)
			}
		} else if (!webView.url.isNullOrEmpty() && webView.url!!.contains(buildConfigField.urlLaunchGame) &&
			newUrl == baseUrl
		) {
			// Going from a game page to exactly baseUrl counts as leaving the game.
			closeGame()
		} else if (newUrl.contains("ga-closegame", true) || newUrl.contains("main.do")) {
			// These markers close the game from any page, and only the first is matched
			// case-insensitively.
			closeGame()
		} else super.doesUrlContainKeyword(webView, newUrl)
	}

	/**
	 * Returns true so doesUrlContainKeyword reports the navigation as handled, and Home sends the
	 * reload back to the home page.
	 */
	open fun closeGame(): Boolean {
		isUserCurrentlyPlaying.value = false

		// Send the user back to the home page
		onReloadClicked(OnErrorAction.Home)
		return true
	}

	/**
	 * The flag is reset first so a game can be launched again afterwards.
	 */
	override fun duplicateSession() {
		isUserCurrentlyPlaying.value = false
		super.duplicateSession()
	}

	/**
	 * ignoreAllErrors hides everything, and during a game errors show only if
	 * isErrorHandlingInGameRequired. Only four codes produce an error: a 404, for example, returns
	 * with no change. The codes -2 and -8 offer Reload, while 500 and 503 go Home.
	 */
	override fun showWebViewError(statusCode: Int) {
		if (buildConfigField.ignoreAllErrors) {
			return
		}
		if (isUserCurrentlyPlaying.value == true &&
			!buildConfigField.isErrorHandlingInGameRequired
		) {
			return
		}

		@StringRes
		var errorText = -1

		@StringRes
		var btnText = -1
		var reloadOption = OnErrorAction.Home
		when (statusCode) {
			ERROR_SERVICE_UNAVAILABLE_503 -> {
				errorText = R.string.error_webview_503
				btnText = R.string.back
			}

			ERROR_INTERNAL_SERVER_ERROR_500 -> {
				errorText = R.string.error_webview_500
				btnText = R.string.back
			}

			ERROR_HOST_LOOKUP_MINUS_2, ERROR_TIMEOUT_MINUS_8 -> {
				errorText = if (statusCode == ERROR_HOST_LOOKUP_MINUS_2) {
					R.string.error_no_internet
				} else {
					R.string.error_timed_out
				}
				btnText = R.string.loading_view_error_state_btn_retry_txt
				reloadOption = OnErrorAction.Reload
			}

			else -> {
				return
			}
		}

		// Reached only for the four handled codes, and set before the Error state is published.
		shouldStopLoadingPage = true
		loadingState.value = com.privalix.modules.common.view.loading.Error(
			CustomThrowable(
				infoTxtResId = errorText,
				btnTxtResId = btnText
			),
			reloadOption
		)
	}

	companion object {
		/**
		 * The negative codes match the WebViewClient error constants for host lookup and timeout.
		 */
		const val ERROR_HOST_LOOKUP_MINUS_2 = -2

		const val ERROR_TIMEOUT_MINUS_8 = -8

		/**
		 * These are HTTP status codes, unlike the two negative ones above.
		 */
		const val ERROR_INTERNAL_SERVER_ERROR_500 = 500

		const val ERROR_SERVICE_UNAVAILABLE_503 = 503
	}
}
