/*
 * Drives the environment selection screen by sending each radio button check to the view model and
 * storing every isGamesTest value the view model emits. A NavigationEvent moves on to the web
 * navigator with Navigation.SET_NAVIGATOR, whatever the event carries. An ErrorEvent opens an
 * error dialog with its title and message.
 */
package air.com.gan.orc.real.ui.fragment.environment

import android.os.Bundle
import android.view.View
import air.com.gan.orc.real.R
import com.privalix.androidnativermg.databinding.FragmentEnvironmentBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM
import org.koin.androidx.viewmodel.ext.android.viewModel

class EnvironmentFragment :
    BaseFragment<FragmentEnvironmentBinding, EnvironmentVM>() {
    override val viewModel: EnvironmentVM by viewModel()
    override val layoutId: Int = R.layout.fragment_environment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The checked button's raw view id is passed, not a position, so renaming or re-creating
        // buttons in the layout changes what setSelectedEnvironment receives.
        binding.radioGroupEnvironment.setOnCheckedChangeListener { _, buttonId ->
            viewModel.setSelectedEnvironment(buttonId)
        }
        // Observing with viewLifecycleOwner limits the updates to the lifetime of the fragment's
        // view.
        viewModel.isGamesTest.observe(viewLifecycleOwner) {
            viewModel.storeIsGamesTestChecked(it)
        }

        // The event's contents are ignored; any NavigationEvent triggers the same navigation.
        subscribe(NavigationEvent::class) {
            navigateToWebView()
        }
        subscribe(ErrorEvent::class) { showErrorDialog(it.title, it.message) }
    }

    /**
     * The dialog's destination id is passed alongside the action, and redirectUrl is left at its
     * default.
     */
    private fun navigateToWebView() = navigateSafe(R.id.environmentDialogFragment,
        EnvironmentFragmentDirections.actionEnvironmentDialogFragmentToWebNavigatorFragment(
            Navigation.SET_NAVIGATOR
        )
    )
}
