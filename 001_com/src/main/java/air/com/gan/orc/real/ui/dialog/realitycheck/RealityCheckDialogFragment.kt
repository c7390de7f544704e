/*
 * Shows the reality check as a non-cancelable dialog whose layout is data-bound to a
 * RealityCheckVM built through Koin from the timeUserLoggedIn navigation argument. After the view
 * is created, the fragment collects the view model's clickListener. It maps History, Continue or
 * Logout to a Navigation value, stores that value in the previous back stack entry's saved state,
 * and then dismisses itself.
 */
package air.com.gan.orc.real.ui.dialog.realitycheck

import air.com.gan.orc.real.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privalix.androidnativermg.BR
import com.privalix.androidnativermg.databinding.FragmentDialogRealityCheckBinding
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.realitycheck.data.event.RealityCheckNavigation
import com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RealityCheckDialogFragment : DialogFragment() {

    private val args: RealityCheckDialogFragmentArgs by navArgs()

    /**
     * The argument is read lazily on first access of the view model, so the navigation arguments
     * must already be set by then.
     */
    val viewModel: RealityCheckVM by viewModel { parametersOf(args.timeUserLoggedIn) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentDialogRealityCheckBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_dialog_reality_check,
            container,
            false
        )
        return binding.apply {
            lifecycleOwner = viewLifecycleOwner
            setVariable(BR.vm, viewModel)
        }.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(R.string.reality_check)
        // Back presses and outside taps are ignored, so the dialog closes only through the dismiss
        // call after a click event.
        isCancelable = false

        lifecycleScope.launch {
            viewModel.clickListener.collectLatest {
                if (it == RealityCheckNavigation.History) {
                    setRealityCheckState(Navigation.HISTORY)
                } else if (it == RealityCheckNavigation.Continue) {
                    setRealityCheckState(Navigation.CONTINUE)
                } else if (it == RealityCheckNavigation.Logout) {
                    setRealityCheckState(Navigation.LOGOUT)
                }
                // Runs for every emitted value, so an event other than the three listed closes the
                // dialog without writing any state.
                dismiss()
            }
        }
    }

    internal fun setRealityCheckState(state: Navigation) {
        // With no previous back stack entry the value is dropped; a later write under the same key
        // replaces the earlier one.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("REALITY_CHECK_NAVIGATION_KEY", state)
    }
}
