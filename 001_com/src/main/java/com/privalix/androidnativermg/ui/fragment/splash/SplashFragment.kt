/*
 * Splash-screen base that can ask for runtime permissions before moving on. The permission
 * launcher is built in onCreate. Then onViewCreated subscribes to navigation events and either
 * launches the permission request or asks the view model for the next screen. A granted result
 * calls showNextScreen, while an explained or denied result shows a dialog that leads to the
 * permission settings. Subclasses decide whether to ask and supply the two navigation targets.
 */
package com.privalix.androidnativermg.ui.fragment.splash

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.ViewDataBinding
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.androidnativermg.utils.permission.PermissionHelper
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent

abstract class SplashFragment<B : ViewDataBinding, VM : SplashVM> : BaseFragment<B, VM>() {

    abstract fun getIsRequestPermissions(): Boolean

    /**
     * Set only by initializePermissionsLauncher. Like any unset lateinit, reading it before
     * onCreate runs throws.
     */
    protected lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here so the launcher already exists when requestPermission uses it in
        // onViewCreated.
        initializePermissionsLauncher()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeToEvents()
        requestPermission()
    }

    // Returns null when the fragment has no view to navigate from
    open fun navigate(navigation: NavigationEvent): Unit? = view?.let {
        when (navigation.navigation) {
            Navigation.ENVIRONMENT_DIALOG -> navigateToEnvironments()
            Navigation.BASE_URL -> navigateToBaseUrl()
            else -> {}
        }
    }

    protected open fun subscribeToEvents() {

        subscribe<NavigationEvent> {
            navigate(it)
        }

    }

    abstract fun navigateToEnvironments()

    abstract fun navigateToBaseUrl()

    protected open fun initializePermissionsLauncher(){
        permissionsLauncher = with(PermissionHelper) {
            requestMultiplePermissions(requireActivity(),{
                onPermissionGranted()
            },{
                onPermissionsExplained(it)
            },{
                onPermissionsDenied(it)
            })
        }
    }
    protected open fun requestPermission() {
        // When true, location permissions are added to the helper's set and then the whole set is
        // launched. When false, the permission step is skipped entirely.
        if(getIsRequestPermissions()){
            setRequiredPermissions()
            launchPermissions(PermissionHelper.allNeededPermissions)
        }else{
            viewModel.showNextScreen()
        }
    }

    protected open fun setRequiredPermissions(){
        PermissionHelper.addPermissions(*PermissionHelper.locationPermissions)
    }
    private fun launchPermissions(permissions:Array<String>){
        // An empty array launches nothing, so none of the result callbacks run.
        if(permissions.isNotEmpty()){
            permissionsLauncher.launch(permissions)
        }
    }

    protected open fun onPermissionGranted(){
        viewModel.showNextScreen()
    }

    protected open fun onPermissionsExplained(deniedPermissions: List<String>){
        // By default, an explained refusal is handled the same way as a denial.
        onPermissionsDenied(deniedPermissions)
    }

    protected open fun onPermissionsDenied(deniedPermissions:List<String>) {
        // The denied permission names become one string inserted into the dialog text. The click
        // listener dismisses the dialog and then opens the permission settings.
        val stringPermissionsMissing = PermissionHelper.getMissingPermissionsAsString(requireContext(),deniedPermissions)
        showErrorDialog(
            getString(R.string.perm_needed_title),
            getString(R.string.perm_needed_content, stringPermissionsMissing),
            null,
            { alertDialog, _ ->
                alertDialog.dismiss()
                PermissionHelper.launchPermissionSettings(requireContext())
            }
        )
    }
}
