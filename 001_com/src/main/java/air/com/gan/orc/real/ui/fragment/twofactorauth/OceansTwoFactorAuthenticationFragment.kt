/*
 * Runs the two-factor token screen. Its view model is built from the navigation argument reference
 * plus a fixed string. The fragment feeds the token field's focus and text changes into view-model
 * state that picks the field font, and sets the description text from the arguments. It then
 * subscribes to navigation, error, session-expiry and terms-challenge events and turns each one
 * into a dialog or a navigation action that starts from this destination. Navigation kinds other
 * than responsible gaming, login and close are ignored.
 */
package air.com.gan.orc.real.ui.fragment.twofactorauth

import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.LoginSessionExpiredErrorEvent

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.privalix.androidnativermg.databinding.FragmentTwoFactorAuthBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class OceansTwoFactorAuthenticationFragment :
    BaseFragment<FragmentTwoFactorAuthBinding, OceansTwoFactorAuthenticationVM>() {

    override val layoutId = R.layout.fragment_two_factor_auth

    private val args: OceansTwoFactorAuthenticationFragmentArgs by navArgs()

    /**
     * The delegate is lazy, so args are first read when the view model is first accessed.
     * parametersOf passes the reference first and the fixed string second.
     */
    override val viewModel: OceansTwoFactorAuthenticationVM by viewModel {
        parametersOf(args.reference, "oceanResortCasino")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initVM()

        subscribe(NavigationEvent::class) {
            // The keyboard is hidden for every navigation event, even for kinds that navigation
            // then ignores.
            binding.root.hideKeyboard()
            navigation(it.navigation, it.data)
        }
        subscribe(ErrorEvent::class) { showErrorDialog(it.title, it.message) }
        subscribe(LoginSessionExpiredErrorEvent::class) { onLoginSessionExpiredErrorEvent(it) }
        subscribe(TermsAndConditionsChallengeEvent::class) { onTermsAndConditionsChallengeEvent(it) }
    }

    private fun initVM() {

        // Focus is kept in the view model because the text listener below reads it to choose the
        // font.
        binding.edtToken.setOnFocusChangeListener { _, hasFocus ->
            viewModel.tokenOnFocus.value = hasFocus
        }
        // Italic while the focused field is empty, bold otherwise
        binding.edtToken.doAfterTextChanged {
            // The font is recomputed only on text changes, not on focus changes, so losing focus
            // alone leaves the current font in place. It is also skipped while the fragment has no
            // context.
            context?.let { localContext ->
                viewModel.tokenFont.value = if (viewModel.tokenOnFocus.value == true) {
                    // This checks the view model's token value, not the editable passed to the
                    // listener. For example, a focused field with token "12" gets bold, and an
                    // empty focused field gets italic.
                    if (viewModel.token.value.isNullOrEmpty()) {
                        ResourcesCompat.getFont(localContext, R.font.montserrat_italic)
                    } else {
                        ResourcesCompat.getFont(localContext, R.font.montserrat_bold)
                    }
                } else {
                    ResourcesCompat.getFont(localContext, R.font.montserrat_bold)
                }
            }
        }

        viewModel.run {
            // The description is replaced only when the trusted-device flag is set. Otherwise the
            // layout's own text stays.
            if (args.shouldTrustDeviceAuth)
                binding.tv2faDescription.text = getString(R.string.trusted_device_description)
            // The biometric flag is passed to the view model on every setup, whether it is true or
            // false.
            setShouldAuthWithBiometricFlag(args.shouldAuthWithBiometrics)
        }
    }

    private fun navigation(navigation: Navigation, data: String?) {
        when (navigation) {
            Navigation.RESPONSIBLE_GAMING -> onResponsibleGamingEvent()
            Navigation.LOGIN -> onLoginEvent()
            Navigation.CLOSE -> navigateUp()
            else -> Unit
        }
    }

    private fun onLoginSessionExpiredErrorEvent(event: LoginSessionExpiredErrorEvent) {
        // Pressing okay closes the dialog and pops this screen off the back stack, which returns
        // to the previous destination.
        showErrorDialog(event.title, event.message, getString(R.string.okay),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                findNavController().popBackStack()
            }, false
        )
    }

    private fun onResponsibleGamingEvent() {
        navigateSafe(
            R.id.twoFactorAuthFragment,
            OceansTwoFactorAuthenticationFragmentDirections.actionTwoFactorAuthFragmentToWebNavigatorFragment(
                Navigation.RESPONSIBLE_GAMING
            )
        )
    }

    private fun onTermsAndConditionsChallengeEvent(event: TermsAndConditionsChallengeEvent) {
        // The challenge's reference and version are forwarded together with this screen's
        // biometric flag, so the terms screen receives the same biometric choice.
        navigateSafe(
            R.id.twoFactorAuthFragment,
            OceansTwoFactorAuthenticationFragmentDirections.actionTwoFactorAuthFragmentToAcceptTermsAndConditionsFragment(
                event.reference, event.version, args.shouldAuthWithBiometrics
            )
        )
    }

    private fun onLoginEvent() {
        navigateSafe(
            R.id.twoFactorAuthFragment,
            OceansTwoFactorAuthenticationFragmentDirections.actionTwoFactorAuthFragmentToWebNavigatorFragment(
                Navigation.LOGIN
            )
        )
    }
}
