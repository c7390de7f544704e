/*
 * Opens the debug sheet bound to DebugBottomSheetVM and reacts to its events. A navigation event
 * closes the sheet, and an auto-fill event posts an empty fragment result and then closes it. The
 * view model observes the fragment's lifecycle from onCreate to onDestroy.
 */
package com.privalix.androidnativermg.ui.dialog.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privalix.androidnativermg.databinding.FragmentBottomsheetDebugBinding
import com.privalix.modules.common.event.DebugAutoFillRegistrationEvent
import com.privalix.modules.common.event.NavigationEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The debug sheet that a shake opens: the build values, and the auto-fill of the registration
 * page, which is handed to the screen underneath as the fragment result AUTO_FILL_REGISTRATION_REQUEST.
 */
class DebugBottomSheetFragment : BottomSheetDialogFragment() {

    private val viewModel: DebugBottomSheetVM by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added in onCreate and removed in onDestroy, so the view model follows the fragment's
        // lifecycle rather than its view's.
        lifecycle.addObserver(viewModel)
        viewModel.subscribe(this, NavigationEvent::class) { dismiss() }
        viewModel.subscribe(this, DebugAutoFillRegistrationEvent::class) {
            // An empty bundle, because the request key alone is the message.
            setFragmentResult(AUTO_FILL_REGISTRATION_REQUEST, bundleOf())
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBottomsheetDebugBinding.inflate(inflater, container, false)
        // Lets LiveData used in the layout be observed for the view's lifetime.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVm(viewModel)
        return binding.root
    }

    override fun onDestroy() {
        lifecycle.removeObserver(viewModel)
        super.onDestroy()
    }

    companion object {
        const val AUTO_FILL_REGISTRATION_REQUEST = "auto_fill_registration_request"
    }
}
