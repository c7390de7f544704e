/*
 * Shows the screen where terms and conditions are accepted, and routes the events its view model
 * publishes. When the view is created, the three navigation arguments are copied into the view
 * model, and then two event handlers are registered. A LOGIN navigation event opens the web
 * navigator screen with LOGIN as its argument, and CLOSE navigates up. Any other navigation value
 * is ignored. An error event shows a dialog with the event's title and message.
 */
package air.com.gan.orc.real.ui.fragment.termsandconditions

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.navArgs

import com.privalix.androidnativermg.databinding.FragmentAcceptTermsAndConditionsBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent

import air.com.gan.orc.real.R

import org.koin.androidx.viewmodel.ext.android.viewModel

class AcceptTermsAndConditionsFragment :
    BaseFragment<FragmentAcceptTermsAndConditionsBinding, AcceptTermsAndConditionsVM>() {

    override val layoutId: Int = R.layout.fragment_accept_terms_and_conditions
    override val viewModel: AcceptTermsAndConditionsVM by viewModel()
    /**
     * Built lazily from the fragment's arguments bundle through fromBundle, so a missing or null
     * required argument throws on first access.
     */
    private val args: AcceptTermsAndConditionsFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model receives the reference, version and biometric flag before either event
        // handler is registered.
        initVM()
        subscribe(NavigationEvent::class) { navigate(it.navigation) }
        subscribe(ErrorEvent::class) { showErrorDialog(it.title, it.message) }
    }

    private fun navigate(navigation: Navigation) {
        // The else branch drops every Navigation value except LOGIN and CLOSE, so new values need
        // a branch here before they have any effect.
        when (navigation) {
            Navigation.LOGIN -> onLoginEvent()
            Navigation.CLOSE -> navigateUp()
            else -> {}
        }
    }

    private fun onLoginEvent() {
        // Passes this screen's own destination id together with the action. The redirect URL keeps
        // its default.
        navigateSafe(
            R.id.acceptTermsAndConditionsFragment,
            AcceptTermsAndConditionsFragmentDirections.actionAcceptTermsAndConditionsFragmentToWebNavigatorFragment(
                Navigation.LOGIN
            )
        )
    }

    private fun initVM() {
        viewModel.setReference(args.reference)
        // The version arrives as an Int and is handed over unchanged.
        viewModel.setTermsAndConditions(args.termsAndConditionsVersion)
        viewModel.setShouldAuthWithBiometric(args.shouldAuthWithBiometrics)
    }

}
