/*
 * Runs a screen with two security questions. It passes the navigation arguments (reference,
 * biometric flag and the two question ids and texts) into its view model. It copies each answer
 * field's focus into the view model and picks that field's font as the text changes. It then
 * reacts to the events it subscribes to: navigation either closes the screen or opens the web
 * login, errors show dialogs, and a terms-and-conditions challenge moves on to the acceptance
 * screen. All listeners, view-model setup and subscriptions are wired in onViewCreated, after the
 * base class has run.
 */
package air.com.gan.orc.real.ui.fragment.securityquestions

import air.com.gan.orc.real.R
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.navArgs
import com.privalix.androidnativermg.databinding.FragmentSecurityQuestionsBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.common.view.loading.Loading
import com.privalix.modules.rmg.event.SecurityQuestionsErrorEvent
import com.privalix.modules.rmg.event.loginchallenge.TermsAndConditionsChallengeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class OceansQuestionsFragment : BaseFragment<FragmentSecurityQuestionsBinding, OceansQuestionsVM>() {

    override val layoutId = R.layout.fragment_security_questions
    private val args: OceansQuestionsFragmentArgs by navArgs()
    /**
     * The lambda runs on first access to viewModel, so args must already hold the reference at
     * that point; the second parameter is a fixed string.
     */
    override val viewModel: OceansQuestionsVM by viewModel {
        parametersOf(args.reference, "oceanResortCasino")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.edtSecurityAnswerOne.setOnFocusChangeListener { _, isFocused ->
            viewModel.firstAnswerOnFocus.value = isFocused
        }
        binding.edtSecurityAnswerOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // If the fragment has no context (detached), the font is left unchanged.
                context?.let {
                    // Italic only while the field is focused and the view model's answer is empty;
                    // otherwise bold. Example: focus with nothing typed gives italic, typing "a"
                    // gives bold, and after blur the next edit gives bold. Focus changes alone do
                    // not recompute the font; it reads viewModel.firstAnswer, not s.
                    viewModel.firstAnswerFont.value =
                        if (viewModel.firstAnswerOnFocus.value == true) {
                            if (viewModel.firstAnswer.value.isNullOrEmpty()) {
                                ResourcesCompat.getFont(it, R.font.montserrat_italic)
                            } else {
                                ResourcesCompat.getFont(it, R.font.montserrat_bold)
                            }
                        } else {
                            ResourcesCompat.getFont(it, R.font.montserrat_bold)
                        }
                }
            }
        })

        binding.edtSecurityAnswerTwo.setOnFocusChangeListener { _, isFocused ->
            viewModel.secondAnswerOnFocus.value = isFocused
        }
        binding.edtSecurityAnswerTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                context?.let {
                    // Same rule as the first field, applied to the second answer and its own focus
                    // flag.
                    viewModel.secondAnswerFont.value =
                        if (viewModel.secondAnswerOnFocus.value == true) {
                            if (viewModel.secondAnswer.value.isNullOrEmpty()) {
                                ResourcesCompat.getFont(it, R.font.montserrat_italic)
                            } else {
                                ResourcesCompat.getFont(it, R.font.montserrat_bold)
                            }
                        } else {
                            ResourcesCompat.getFont(it, R.font.montserrat_bold)
                        }
                }
            }
        })
        // The biometric flag and both questions are pushed into the view model before events are
        // subscribed.
        setAuthWithBiometric()
        setSecurityQuestions()
        subscribeForEvents()
    }

    private fun subscribeForEvents() {
        subscribe(NavigationEvent::class) {
            // The keyboard is hidden before leaving so it does not stay open over the next screen.
            binding.root.hideKeyboard()
            navigate(it.navigation)
        }
        subscribe(SecurityQuestionsErrorEvent::class) {
            // Dismissing this dialog navigates up, so a security-questions error ends the screen.
            showSecurityQuestionsError(it.message)
        }
        subscribe(ErrorEvent::class) {
            showErrorDialog(it.title, it.message)
        }
        subscribe(TermsAndConditionsChallengeEvent::class) {
            onTermsAndConditionsChallengeEvent(it)
        }
    }

    private fun onTermsAndConditionsChallengeEvent(event: TermsAndConditionsChallengeEvent) {
        // Carries the event's reference and version plus this screen's biometric flag, with
        // securityQuestionsDialogFragment given as the origin destination.
        navigateSafe(
            R.id.securityQuestionsDialogFragment,
            OceansQuestionsFragmentDirections
                .actionSecurityQuestionsDialogFragmentToAcceptTermsAndConditionsFragment(
                    reference = event.reference,
                    termsAndConditionsVersion = event.version,
                    shouldAuthWithBiometrics = args.shouldAuthWithBiometrics
                )
        )
    }

    private fun setAuthWithBiometric() {
        viewModel.shouldAuthWithBiometric = args.shouldAuthWithBiometrics
    }

    private fun setSecurityQuestions() {
        viewModel.setFirstQuestion(args.securityQuestionFirstId, args.securityQuestionFirstText)
        viewModel.setSecondQuestion(args.securityQuestionSecondId, args.securityQuestionSecondText)
    }

    private fun showSecurityQuestionsError(message: String?) {
        showErrorDialog(
            message = message,
            listener = { _, _ ->
                navigateUp()
            }
        )
    }

    override fun onBackPressed() {
        // Back presses are ignored while the view model reports Loading.
        if (viewModel.loadingState.value != Loading) {
            navigateUp()
        }
    }

    fun navigate(navigation: Navigation) {
        // CLOSE goes up; BASE_URL and LOGIN both open login; every other value is ignored.
        when (navigation) {
            Navigation.CLOSE -> navigateUp()
            Navigation.BASE_URL, Navigation.LOGIN -> navigateToLogin()
            else -> {}
        }
    }

    private fun navigateToLogin() {
        // Always passes Navigation.LOGIN, even when BASE_URL triggered the call.
        navigateSafe(
            R.id.securityQuestionsDialogFragment,
            OceansQuestionsFragmentDirections.actionSecurityQuestionsDialogFragmentToWebNavigatorFragment(
                Navigation.LOGIN
            )
        )
    }

}
