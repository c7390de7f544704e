/*
 * Base for login-flow fragments that reacts to view-model events. A navigation event hides the
 * keyboard and is routed through navigate to overridable hooks. An error event shows an error
 * dialog. Subclasses override only the hooks they need, and the defaults do nothing.
 */
package com.privalix.androidnativermg.ui.fragment.login

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.navigation.NavOptions
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.common.ui.viewmodel.BaseViewModel

abstract class BaseLoginFragment<B : ViewDataBinding, VM : BaseViewModel> : BaseFragment<B, VM>() {

    /**
     * Pops the back stack down to splashFragment but keeps splashFragment itself, because the
     * inclusive flag is false.
     */
    val navOptions: NavOptions = NavOptions.Builder()
        .setPopUpTo(R.id.splashFragment, false)
        .build()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe<NavigationEvent> {
            // The keyboard is hidden before navigating so that it does not stay open over the next
            // screen.
            binding.root.hideKeyboard()
            navigate(it.navigation, it.data)
        }
        subscribe<ErrorEvent> {
            showErrorDialog(it.title, it.message)
        }
    }

    open fun navigate(navigation: Navigation, data:String?) {
        // Values not listed here, such as ENVIRONMENT_DIALOG, fall to the empty else branch and
        // are ignored. Only TERMS_AND_CONDITIONS passes the event's data on.
        when (navigation) {
            Navigation.CLOSE -> navigateUp()
            Navigation.LOGIN -> onLoginEvent()
            Navigation.CREATE_ACCOUNT -> onCreateAccountEvent()
            Navigation.TERMS_AND_CONDITIONS -> onTermsAndConditionsEvent(data)
            Navigation.FORGOT_PASSWORD -> onForgotPassword()
            else -> {}
        }
    }

    open fun onCreateAccountEvent() {}

    open fun onTermsAndConditionsEvent(text: String?) {}

    open fun onForgotPassword() {}

    open fun onLoginEvent() {}
}
