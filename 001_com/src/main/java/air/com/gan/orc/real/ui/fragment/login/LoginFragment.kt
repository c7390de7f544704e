/*
 * Drives the login screen: it wires the username and password fields, reacts to login challenge
 * events, and routes each outcome to its own destination. onCreate builds the Biometric helper and
 * records in the view model whether biometric authentication is available. onViewCreated then
 * attaches focus and text listeners that pick a field font, and subscribes to challenge events.
 * The challenge handlers pass the event's reference, plus the view model's biometric flag (false
 * when unset), to the next screen. Navigation requests for the biometric prompt use the helper
 * from onCreate; all other requests go to the base class.
 */
package air.com.gan.orc.real.ui.fragment.login

import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.SecurityQuestionsEvent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.privalix.androidnativermg.databinding.FragmentLoginBinding
import com.privalix.androidnativermg.extensions.navigate
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.ui.fragment.login.BaseLoginFragment
import com.privalix.modules.common.biometric.Biometric
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent
import com.privalix.modules.rmg.event.loginchallenge.TrustedDeviceTokenAuthChallengeEvent
import com.privalix.modules.rmg.event.loginchallenge.TwoFactorAuthChallengeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : BaseLoginFragment<FragmentLoginBinding, LoginVM>() {

    override val layoutId: Int
        get() = R.layout.fragment_login

    override val viewModel: LoginVM by viewModel()

    /**
     * Set in onCreate and used by onBiometricPrompt; if the prompt is requested before onCreate
     * runs, this lateinit access throws.
     */
    private lateinit var biometric: Biometric

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the visibility call below, which asks this helper whether the device can
        // authenticate.
        biometric = Biometric(this, biometricManager = viewModel.biometricManager)

        viewModel.setIsBiometricFieldVisible(biometric.canAuthenticate())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Only records focus; the font is recomputed only when the text changes, not when focus
        // alone changes.
        binding.edtUsername.setOnFocusChangeListener { _, hasFocus ->
            viewModel.usernameOnFocus.value = hasFocus
        }
        binding.edtUsername.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // When the fragment is detached there is no context, so the font is left
                    // unchanged.
                    context?.let {
                        val font: Typeface? =
                            if (viewModel.usernameOnFocus.value == true) {
                                if (viewModel.alias.value.isNullOrEmpty()) {
                                    ResourcesCompat.getFont(it, R.font.montserrat_italic)
                                } else {
                                    ResourcesCompat.getFont(it, R.font.montserrat_bold)
                                }
                            } else {
                                ResourcesCompat.getFont(it, R.font.montserrat_bold)
                            }
                        viewModel.usernameFont.value = font
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
            }
        )

        binding.edtPassword.setOnFocusChangeListener { _, hasFocus ->
            viewModel.passwordOnFocus.value = hasFocus
        }
        binding.edtPassword.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Same rule as the username watcher, but it reads viewModel.password and
                    // writes passwordFont.
                    context?.let {
                        val font: Typeface? =
                            if (viewModel.passwordOnFocus.value == true) {
                                if (viewModel.password.value.isNullOrEmpty()) {
                                    ResourcesCompat.getFont(it, R.font.montserrat_italic)
                                } else {
                                    ResourcesCompat.getFont(it, R.font.montserrat_bold)
                                }
                            } else {
                                ResourcesCompat.getFont(it, R.font.montserrat_bold)
                            }
                        viewModel.passwordFont.value = font
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit
            }
        )

        // Runs after the listeners are attached, so challenge events are handled only once the
        // view exists.
        subscribeForEvents()
    }

    /**
     * Maps each login challenge event type to its navigation handler. For security questions only
     * the event's challenge payload is passed on.
     */
    private fun subscribeForEvents() {
        subscribe(TermsAndConditionsChallengeEvent::class) {
            onTermsAndConditionsChallengeEvent(it)
        }

        subscribe(SecurityQuestionsEvent::class) {
            onSecurityQuestionEvent(it.challenge)
        }

        subscribe(TwoFactorAuthChallengeEvent::class) {
            onTwoFactorTokenAuthChallengeEvent(it)
        }

        subscribe(TrustedDeviceTokenAuthChallengeEvent::class) {
            onTrustedDeviceTwoFactorAuthChallengeEvent(it)
        }
    }

    override fun navigate(
        navigation: Navigation,
        data: String?,
    ) {
        // Only BIOMETRIC_PROMPT is handled here; every other Navigation value keeps the base class
        // behaviour.
        when (navigation) {
            Navigation.BIOMETRIC_PROMPT -> onBiometricPrompt()
            else -> super.navigate(navigation, data)
        }
    }

    /**
     * Login and account creation both open the same web navigator destination and differ only in
     * the Navigation value passed.
     */
    override fun onLoginEvent() {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToWebNavigatorFragment(Navigation.LOGIN)
        )
    }

    override fun onCreateAccountEvent() {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToWebNavigatorFragment(Navigation.CREATE_ACCOUNT)
        )
    }

    override fun onForgotPassword() {
        navigate(R.id.action_loginFragment_to_forgotPasswordFragment)
    }

    /**
     * Passes both question ids and texts in order, plus the biometric flag; a null flag becomes
     * false.
     */
    fun onSecurityQuestionEvent(result: LoginAuthenticationResult.StrongAuthenticationChallenge) {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToSecurityQuestionsDialogFragment(
                result.reference,
                result.firstQuestionId,
                result.firstQuestionText,
                result.secondQuestionId,
                result.secondQuestionText,
                viewModel.shouldAuthenticateBiometric.value ?: false
            )
        )
    }

    /**
     * The second argument tells the two-factor screen whether the challenge came from a
     * trusted-device token. It is false here and true in the trusted-device handler below, and
     * both share one destination.
     */
    private fun onTwoFactorTokenAuthChallengeEvent(event: TwoFactorAuthChallengeEvent) {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToTwoFactorAuthFragment(
                event.reference,
                false,
                viewModel.shouldAuthenticateBiometric.value ?: false
            )
        )
    }

    private fun onTrustedDeviceTwoFactorAuthChallengeEvent(event: TrustedDeviceTokenAuthChallengeEvent) {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToTwoFactorAuthFragment(
                event.reference,
                true,
                viewModel.shouldAuthenticateBiometric.value ?: false
            )
        )
    }


    /**
     * Forwards the terms version alongside the reference, so the next screen receives the version
     * this challenge carried.
     */
    private fun onTermsAndConditionsChallengeEvent(event: TermsAndConditionsChallengeEvent) {
        navigateSafe(
            R.id.loginFragment,
            LoginFragmentDirections.actionLoginFragmentToAcceptTermsAndConditionsFragment(
                event.reference,
                event.version,
                viewModel.shouldAuthenticateBiometric.value ?: false
            )
        )
    }

    /**
     * Shows the prompt built by the same helper.
     */
    private fun onBiometricPrompt() {
        biometric.authenticate(biometric.prompt())
    }
}
