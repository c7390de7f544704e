/*
 * Every outcome is pushed into AppUpdateStateTransitionService as a state. checkForAppUpdate gets
 * a Remote Config type right away and a Play type once Play's appUpdateInfo task completes, then
 * combines them with maxOf. Then it either starts Play's flexible flow or moves to a prompt state.
 * Between the UI's onPlayCoreUpdateUIShown and one of the three outcome callbacks,
 * isPlayCoreUpdateUIShown blocks new checks. Install progress arrives separately through the
 * listener registered at construction.
 */
package com.privalix.modules.appupdate.domain.services

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.privalix.modules.appupdate.domain.model.AppUpdateType
import com.privalix.modules.appupdate.domain.state.CheckForUpdate
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateCancelled
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloaded
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloading
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateFailed
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateInstalling
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdatePending
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateStarted
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateUserCancelled
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreForceUpdatePrompt
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreOptionalUpdatePrompt
import com.privalix.modules.appupdate.domain.state.UpdateNotNeeded
import com.privalix.modules.appupdate.domain.usecases.DetermineFirebaseAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.DeterminePlayCoreAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.GetRemoteConfigLatestReleaseUseCase
import com.google.android.play.core.install.model.AppUpdateType as PlayCoreUpdateType

/**
 * Decides the update from Play and Remote Config, whichever asks more: an optional update that
 * Play offers runs as an in-app flexible update, the others show the Play Store prompts.
 */
class AppUpdateServiceImpl(
    private val playCoreAppUpdateManager: AppUpdateManager,
    private val appUpdateStateTransitionService: AppUpdateStateTransitionService,
    private val determinePlayCoreAppUpdateTypeUseCase: DeterminePlayCoreAppUpdateTypeUseCase,
    private val determineFirebaseAppUpdateTypeUseCase: DetermineFirebaseAppUpdateTypeUseCase,
    private val getRemoteConfigLatestReleaseUseCase: GetRemoteConfigLatestReleaseUseCase,
) : AppUpdateService {

    /**
     * Set by onPlayCoreUpdateUIShown and cleared by the result-ok, cancelled and not-shown
     * callbacks. While it is true, checkForAppUpdate returns at once.
     */
    private var isPlayCoreUpdateUIShown = false

    /**
     * Any status not listed, such as UNKNOWN or INSTALLED, gives null and no transition.
     */
    private val installStateUpdatedListener = InstallStateUpdatedListener { installState ->
        when (installState.installStatus()) {
            InstallStatus.PENDING -> InAppFlexibleUpdatePending
            InstallStatus.DOWNLOADING -> InAppFlexibleUpdateDownloading
            InstallStatus.DOWNLOADED -> InAppFlexibleUpdateDownloaded
            InstallStatus.INSTALLING -> InAppFlexibleUpdateInstalling
            InstallStatus.FAILED -> InAppFlexibleUpdateFailed
            // CANCELED maps to the same state as onPlayCoreUpdateUINotShown. A user dismissing
            // Play's screen maps to InAppFlexibleUpdateUserCancelled instead.
            InstallStatus.CANCELED -> InAppFlexibleUpdateCancelled
            else -> null
        }?.let(appUpdateStateTransitionService::transitionTo)
    }

    init {
        // From construction on, every install-state update Play sends goes through the mapping
        // above.
        playCoreAppUpdateManager.registerListener(installStateUpdatedListener)
    }

    /**
     * This only moves to CheckForUpdate; the check itself is checkForAppUpdate, called separately
     * with the version inputs.
     */
    override fun startAppUpdateFlow() = appUpdateStateTransitionService.transitionTo(CheckForUpdate)

    override fun checkForAppUpdate(
        currentVersionCode: Int,
        latestRelease: String,
        startIntentSender: (IntentSender, Int, Intent?, Int, Int, Int, Bundle?) -> Unit
    ) {
        // Play's update screen is already up; its result continues the flow.
        if (isPlayCoreUpdateUIShown) return
        // Computed before Play answers. latestRelease passes through
        // getRemoteConfigLatestReleaseUseCase before the comparison with currentVersionCode.
        val firebaseType = determineFirebaseAppUpdateTypeUseCase(currentVersionCode, getRemoteConfigLatestReleaseUseCase(latestRelease))
        // The listener runs later, once Play's task completes, so every transition below happens
        // asynchronously.
        playCoreAppUpdateManager.appUpdateInfo.addOnCompleteListener { task ->
            val appUpdateInfo = task.takeIf { it.isSuccessful }?.result
            // A failed task gives no info, so Play counts as NOT_NEEDED and the Remote Config type
            // is set against that.
            val playCoreType = appUpdateInfo?.let { determinePlayCoreAppUpdateTypeUseCase(it) } ?: AppUpdateType.NOT_NEEDED
            // maxOf orders enum values by declaration, so the result is whichever of the two is
            // declared later.
            val type = maxOf(playCoreType, firebaseType)
            // The flexible flow starts only when both the final type and Play's own type are
            // OPTIONAL. The !! is reached only then, and playCoreType can be OPTIONAL only if
            // appUpdateInfo was non-null, so it never throws. If Play returns false, or the
            // OPTIONAL came from Remote Config alone, the flow falls through to the optional Play
            // Store prompt.
            val flexibleStarted = type == AppUpdateType.OPTIONAL && playCoreType == AppUpdateType.OPTIONAL &&
                playCoreAppUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo!!,
                    IntentSenderForResultStarter(startIntentSender),
                    AppUpdateOptions.defaultOptions(PlayCoreUpdateType.FLEXIBLE),
                    PLAY_CORE_UPDATE_REQUEST_CODE
                )
            // Covers every NOT_NEEDED and FORCE result and any OPTIONAL that did not start Play's
            // flow.
            if (!flexibleStarted) {
                appUpdateStateTransitionService.transitionTo(
                    when (type) {
                        AppUpdateType.NOT_NEEDED -> UpdateNotNeeded
                        AppUpdateType.OPTIONAL -> ShowPlayStoreOptionalUpdatePrompt
                        AppUpdateType.FORCE -> ShowPlayStoreForceUpdatePrompt
                    }
                )
            }
        }
    }

    override fun completeFlexibleUpdate() {
        // Per Play Core, this installs a downloaded flexible update and restarts the app, so it
        // belongs after the listener reports DOWNLOADED.
        playCoreAppUpdateManager.completeUpdate()
    }

    override fun onPlayCoreUpdateResultOk() {
        isPlayCoreUpdateUIShown = false
        // After the player accepts, download progress comes through installStateUpdatedListener.
        appUpdateStateTransitionService.transitionTo(InAppFlexibleUpdateStarted)
    }

    override fun onPlayCoreUpdateResultCancelled() {
        isPlayCoreUpdateUIShown = false
        appUpdateStateTransitionService.transitionTo(InAppFlexibleUpdateUserCancelled)
    }

    override fun onPlayCoreUpdateUIShown() {
        // Only raises the flag; no state transition happens until an outcome callback arrives.
        isPlayCoreUpdateUIShown = true
    }

    override fun onPlayCoreUpdateUINotShown() {
        isPlayCoreUpdateUIShown = false
        // Ends the same way as an install status of CANCELED, not as a user cancellation.
        appUpdateStateTransitionService.transitionTo(InAppFlexibleUpdateCancelled)
    }

    private companion object {
        /**
         * The requestCode Play hands to startIntentSender for the flexible flow.
         */
        const val PLAY_CORE_UPDATE_REQUEST_CODE = 1001
    }
}
