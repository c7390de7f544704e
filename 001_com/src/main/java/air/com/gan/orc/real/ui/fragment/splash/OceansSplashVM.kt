/*
 * Drives the splash screen: it checks that location services are on and, in the live environment,
 * that reverse geocoding places the device in the United States. It then sets the public address,
 * initialises remote config and starts watching app update state. Each update state then leads to
 * one of these: the base class's next-screen step, the environment dialog outside live, or the
 * force or optional update screens, all sent through publish. Failures set loadingState to an
 * Error carrying OnErrorAction.Reload, and onReloadClicked answers it by asking again for
 * permission or location services. The update observer is registered with observeForever and is
 * removed in onCleared.
 */
package air.com.gan.orc.real.ui.fragment.splash

import air.com.gan.orc.real.usecases.RemoteConfigUseCase
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.privalix.androidnativermg.ui.fragment.splash.SplashVM
import com.privalix.androidnativermg.utils.EnvironmentProvider
import com.privalix.modules.appupdate.domain.event.AppUpdateNavigationEvent
import com.privalix.modules.appupdate.domain.event.CheckForAppUpdateEvent
import com.privalix.modules.appupdate.domain.model.AppUpdateNavigationType
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.state.AppUpdateState
import com.privalix.modules.appupdate.domain.state.CheckForUpdate
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateCancelled
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloaded
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloading
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateFailed
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateInstalling
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdatePending
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateStarted
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateUserCancelled
import com.privalix.modules.appupdate.domain.state.PlayStoreOptionalUpdatePromptCancelled
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreForceUpdatePrompt
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreOptionalUpdatePrompt
import com.privalix.modules.appupdate.domain.state.UpdateNotNeeded
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.view.loading.CustomThrowable
import com.privalix.modules.common.view.loading.CustomThrowableType
import com.privalix.modules.common.view.loading.Error
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.velvetec.domain.usecases.publicaddress.SetPublicAddressUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.event.RequestLocationServicesEvent
import com.privalix.modules.rmg.event.permission.RequestPermissionEvent
import com.privalix.modules.rmg.usecases.ReverseGeoCodingResponse
import com.privalix.modules.rmg.usecases.ReverseGeoCodingUseCase
import com.privalix.modules.rmg.usecases.location.IsLocationServicesEnabledUseCase
import com.privalix.modules.rmg.usecases.location.RequestLocationServicesResult
import com.privalix.modules.rmg.usecases.location.RequestLocationServicesUseCase
import kotlinx.coroutines.launch

class OceansSplashVM(
	private val remoteConfigUseCase: RemoteConfigUseCase,
	private val reverseGeoCodingUseCase: ReverseGeoCodingUseCase,
	private val environmentProvider: EnvironmentProvider,
	private val isLocationServicesEnabledUseCase: IsLocationServicesEnabledUseCase,
	private val requestLocationServicesUseCase: RequestLocationServicesUseCase,
	private val appUpdateStateService: AppUpdateStateService,
	private val setPublicAddressUseCase: SetPublicAddressUseCase,
	getDeepLinkUseCase: GetDeepLinkUseCase,
) : SplashVM() {

	/**
	 * Set only when checkLocationServices found services off and asked for them. It stays null if
	 * services were already on, and that decides which event Reload publishes.
	 */
	private var locationServicesResult: RequestLocationServicesResult? = null
	/**
	 * Read once, when the view model is built.
	 */
	val deepLink: String? = getDeepLinkUseCase()

	/**
	 * Example: services were on at start, geocoding returned another country, and the user taps
	 * Reload. locationServicesResult is null, so a RequestPermissionEvent is published. If the
	 * earlier request returned NeedResolution, its exception goes out with
	 * RequestLocationServicesEvent; after Enabled or Disabled the event carries null.
	 */
	val onReloadClicked: (OnErrorAction) -> Unit = {
		when (it) {
			OnErrorAction.Reload -> {
				loadingState.value = Loading
				locationServicesResult.apply {
					if (this == null) {
						publish(RequestPermissionEvent())
					} else {
						publish(RequestLocationServicesEvent((this as? RequestLocationServicesResult.NeedResolution)?.exception))
					}
				}
			}
			else -> {}
		}
	}

	/**
	 * CheckForUpdate asks for an update check using remote config's latest release.
	 * UpdateNotNeeded or any of the listed in-app flexible states lets the splash move on. The two
	 * Play Store prompt states lead to the update screens, and any other state is ignored.
	 */
	private val appUpdateStateObserver = Observer<AppUpdateState> { result ->
		when {
			result is CheckForUpdate -> {
				// Checking if there's a new version in the play store
				publish(CheckForAppUpdateEvent(1003040, remoteConfigUseCase.getAndroidLatestRelease()))
			}
			(result is UpdateNotNeeded || result is InAppFlexibleUpdateStarted || result is InAppFlexibleUpdateUserCancelled ||
				result is InAppFlexibleUpdatePending || result is InAppFlexibleUpdateDownloading || result is InAppFlexibleUpdateDownloaded ||
				result is InAppFlexibleUpdateInstalling || result is InAppFlexibleUpdateFailed || result is InAppFlexibleUpdateCancelled) &&
				result !is PlayStoreOptionalUpdatePromptCancelled
			-> {
				// This calls the base version on purpose. The override below would set the public
				// address, re-init remote config and register this observer again. Outside the live
				// environment the tester picks the server first.
				if (environmentProvider.isLive()) super.showNextScreen() else publish(NavigationEvent(Navigation.ENVIRONMENT_DIALOG))
			}
			result is ShowPlayStoreForceUpdatePrompt -> {
				publish(AppUpdateNavigationEvent(AppUpdateNavigationType.FORCE_UPDATE_FRAGMENT))
			}

			result is ShowPlayStoreOptionalUpdatePrompt -> {
				publish(AppUpdateNavigationEvent(AppUpdateNavigationType.OPTIONAL_UPDATE_FRAGMENT))
			}
		}
	}

	/**
	 * observeForever has no lifecycle owner, so the observer stays registered until onCleared
	 * removes it.
	 */
	private fun observeAppUpdateState() {
		appUpdateStateService.result.observeForever(appUpdateStateObserver)
	}

	override fun onCleared() {
		appUpdateStateService.result.removeObserver(appUpdateStateObserver)
		super.onCleared()
	}

	@Suppress("kotlin:S1192")
	private fun assertPlayerLocationInUnitedStates() {
		// Outside live, the geolocation check is skipped and the flow goes straight to
		// showNextScreen.
		if (environmentProvider.isLive().not()) {
			showNextScreen()
			return
		}
		viewModelScope.launch {
			when (val result = reverseGeoCodingUseCase.getCurrentLocation()) {
				is ReverseGeoCodingResponse.Success -> {
					// This is an exact, case-sensitive match against the country name the geocoder
					// returns.
					if (result.country == UNITED_STATES) {
						showNextScreen()
					} else {
						playerLocationAssertionFailed()
					}
				}
				is ReverseGeoCodingResponse.NotFound -> playerLocationAssertionFailed()
			}
		}
	}

	/**
	 * A geocoding miss and a non-US country both end here, with the location retry error.
	 */
	private fun playerLocationAssertionFailed() {
		loadingState.value = Error(
			CustomThrowable(CustomThrowableType.ERROR_LOCATION_RETRY),
			OnErrorAction.Reload
		)
	}

	/**
	 * When services are already on, nothing is stored in locationServicesResult. Otherwise the
	 * result is saved before branching so that a later Reload can reuse it; Disabled and
	 * NeedResolution both show the location-service error.
	 */
	fun checkLocationServices() {
		if (isLocationServicesEnabledUseCase()) {
			assertPlayerLocationInUnitedStates()
			return
		}
		viewModelScope.launch {
			requestLocationServicesUseCase().also {
				locationServicesResult = it
			}.also {
				when (it) {
					is RequestLocationServicesResult.Enabled -> assertPlayerLocationInUnitedStates()
					is RequestLocationServicesResult.Disabled -> onLocationServicesDisabled()
					is RequestLocationServicesResult.NeedResolution -> onLocationServicesDisabled()
				}
			}
		}
	}

	/**
	 * This error uses the same Reload action as the geolocation error, so onReloadClicked handles
	 * both.
	 */
	fun onLocationServicesDisabled() {
		loadingState.value = Error(
			CustomThrowable(CustomThrowableType.ERROR_LOCATION_SERVICE),
			OnErrorAction.Reload
		)
	}

	/**
	 * The steps run in order inside one coroutine: public address, then remote config init, then
	 * observing update state. That order means the CheckForUpdate branch reads remote config only
	 * after init has returned.
	 */
	override fun showNextScreen() {
		viewModelScope.launch {
			loadingState.value = Loading
			setPublicAddressUseCase()
			remoteConfigUseCase.init()
			observeAppUpdateState()
		}
	}

	private companion object {
		private const val UNITED_STATES = "United States"
	}
}
