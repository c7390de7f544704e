/*
 * Default splash view model: showNextScreen publishes a BASE_URL navigation event, and
 * SplashFragment.navigate maps that event to navigateToBaseUrl.
 */
package com.privalix.androidnativermg.ui.fragment.splash

import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel

open class SplashVM : BaseViewModel() {

    open fun showNextScreen() {
        publish(NavigationEvent(Navigation.BASE_URL))
    }

}
