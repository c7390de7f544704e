/*
 * Drives a deposit web view that starts at baseUrl plus the deposit page and keeps the user inside
 * the deposit flow. doesUrlContainKeyword lets a load go ahead only when the new URL contains the
 * current url value or one of the known deposit result pages. Any other URL publishes a
 * POP_BACKSTACK event, and URLs containing airbridge are parsed as tracking data instead of being
 * loaded. New windows that the page asks for are passed to the view through an
 * OpenSightLineDialogEvent.
 */
package com.privalix.modules.rmg.viewmodel.webview

import android.os.Message
import android.webkit.WebView

import androidx.lifecycle.MutableLiveData

import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.event.OpenSightLineDialogEvent
import com.privalix.modules.rmg.usecases.TrackDepositSuccessUseCase

import org.json.JSONObject

import timber.log.Timber

class DepositWebVM constructor(
	cookieService: CookieService,
	apiService: ApiService,
	urlDataService: UrlDataService,
	setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
	setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
	getDeepLinkUseCase: GetDeepLinkUseCase,
	clearDeepLinkUseCase: ClearDeepLinkUseCase,
	setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
	setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
	buildConfigField: BuildConfigField,
	private val trackDepositSuccessUseCase: TrackDepositSuccessUseCase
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
	 * Declared before url so that url's initial value reads this already set field.
	 */
	override val baseUrl: String = urlDataService.baseUrl
	/**
	 * Substrings of URLs allowed to load besides the start page; filled in init.
	 */
	private val depositLinks: ArrayList<String>

	override val url = MutableLiveData("${baseUrl}$DEPOSIT_MONEY_URL")

	init {
		depositLinks = arrayListOf(
			ACH_SUCCESS_URL, ACH_FAIL_URL,
			SIGHT_LINE_SUCCESS_URL, SIGHT_LINE_FAIL_URL,
			CARDS_SUCCESS_URL, CARDS_FAIL_URL
		)
	}

	/**
	 * Returns false to let the web view load and true to stop it. A URL ending in
	 * sightline-success.shtml returns false. If url.value is null nothing is checked and every
	 * load is stopped.
	 */
	override fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean {
		var shouldStopPageLoad = true

		url.value?.run {
			// Checked first, so airbridge URLs never load even if they also contain the start
			// page.
			shouldStopPageLoad = if (newUrl.contains("airbridge")) {
				handleAirbridge(newUrl)
				true
			} else if (newUrl.contains(this) || checkNewUrlForDepositLink(newUrl)) {
				false
			} else {
				publish(NavigationEvent(Navigation.POP_BACKSTACK, newUrl))
				true
			}
		}

		return shouldStopPageLoad
	}

	/**
	 * Everything after the first colon is parsed as JSON. A type of Deposit_success reaches the
	 * tracker, other types are ignored, and bad JSON is only logged.
	 */
	override fun handleAirbridge(airbridge: String) {
		try {
			val airbridgeData = JSONObject(airbridge.substringAfter(":"))
			if (airbridgeData.optString("type") == "Deposit_success") {
				trackDepositSuccessUseCase.invoke(airbridgeData)
			}
		} catch (e: Exception) {
			Timber.e("Airbridge parameter failed to parse")
		}
	}

	/**
	 * Returning true tells the WebView the new window is handled, and resultMsg is passed on for
	 * the view to complete.
	 */
	override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
		publish(OpenSightLineDialogEvent(resultMsg))
		return true
	}

	/**
	 * A substring match, so a result page with an extra path or query still counts.
	 */
	private fun checkNewUrlForDepositLink(newUrl: String): Boolean {
		for (link in depositLinks) {
			if (newUrl.contains(link)) {
				return true
			}
		}
		return false
	}

	companion object {
		/**
		 * Appended to baseUrl to form the initial url.
		 */
		private const val DEPOSIT_MONEY_URL = "depositMoney.do"

		private const val ACH_SUCCESS_URL = "casino-deposit-gp.shtml"
		private const val ACH_FAIL_URL = "echeck-failure.shtml"

		private const val CARDS_SUCCESS_URL = "casinoDepositCard.do"
		private const val CARDS_FAIL_URL = "casinoDepositCard.do"

		private const val SIGHT_LINE_SUCCESS_URL = "sightline-success.shtml"
		/**
		 * Matches only the fail page carrying this flow query.
		 */
		private const val SIGHT_LINE_FAIL_URL = "sightline-fail.shtml?flow=deposit"
	}
}
