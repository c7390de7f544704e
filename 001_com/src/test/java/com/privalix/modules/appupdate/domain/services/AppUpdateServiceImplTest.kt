/*
 * Runs AppUpdateServiceImpl against Play Core's FakeAppUpdateManager and reads the state it
 * reports through the AppUpdateStateTransitionService it was given. check() starts the flow and
 * asks for an update with the installed version code and a remote-config release string. It then
 * idles the main looper so the fake's tasks finish before the state is read. The resulting state
 * depends on what the fake reports and on the release string, and the flexible case is then
 * carried through the fake's confirmation, download and install.
 */
package com.privalix.modules.appupdate.domain.services

import android.os.Looper
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.privalix.modules.appupdate.domain.state.AppUpdateState
import com.privalix.modules.appupdate.domain.state.CheckForUpdate
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloaded
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloading
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateInstalling
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateStarted
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreForceUpdatePrompt
import com.privalix.modules.appupdate.domain.state.ShowPlayStoreOptionalUpdatePrompt
import com.privalix.modules.appupdate.domain.state.UpdateNotNeeded
import com.privalix.modules.appupdate.domain.usecases.DetermineFirebaseAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.DeterminePlayCoreAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.GetRemoteConfigLatestReleaseUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateServiceImplTest {
    private val playCore = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
    private val states = AppUpdateStateTransitionService()
    private val service = AppUpdateServiceImpl(
        playCore, states, DeterminePlayCoreAppUpdateTypeUseCase(),
        DetermineFirebaseAppUpdateTypeUseCase(), GetRemoteConfigLatestReleaseUseCase()
    )

    private fun check(currentVersionCode: Int, latestRelease: String): AppUpdateState? {
        service.startAppUpdateFlow()
        // The callback's seven arguments are ignored; only the state the service reports is
        // checked.
        service.checkForAppUpdate(currentVersionCode, latestRelease) { _, _, _, _, _, _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        return states.result.value
    }

    @Test
    fun aPlayUpdateOfHighPriorityForcesThePlayStorePrompt() {
        playCore.setUpdateAvailable(20)
        playCore.setUpdatePriority(4)
        // With an empty release string only Play Core's answer decides: version 20 against
        // installed 10 at priority 4 gives the forced prompt.
        assertEquals(ShowPlayStoreForceUpdatePrompt, check(10, ""))
    }

    @Test
    fun remoteConfigAsksForAnOptionalUpdateOnlyWhenItsReleaseIsNewer() {
        playCore.setUpdateNotAvailable()
        // Installed 10 is older than the release 20,1, so the optional prompt shows; at installed
        // 20 no update is needed.
        assertEquals(ShowPlayStoreOptionalUpdatePrompt, check(10, "20,1"))
        assertEquals(UpdateNotNeeded, check(20, "20,1"))
    }

    @Test
    fun anOptionalPlayUpdateRunsAsAFlexibleUpdate() {
        playCore.setUpdateAvailable(20, AppUpdateType.FLEXIBLE)
        playCore.setUpdatePriority(1)
        // The state stays CheckForUpdate while Play Core's confirmation dialog is up.
        assertEquals(CheckForUpdate, check(10, ""))
        assertTrue(playCore.isConfirmationDialogVisible)

        // The service is told the dialog was shown, the fake user accepts, and the service then
        // gets an OK result, in that order.
        service.onPlayCoreUpdateUIShown()
        playCore.userAcceptsUpdate()
        service.onPlayCoreUpdateResultOk()
        assertEquals(InAppFlexibleUpdateStarted, states.result.value)
        // From here the state follows the fake's install events with no further service calls.
        playCore.downloadStarts()
        assertEquals(InAppFlexibleUpdateDownloading, states.result.value)
        playCore.downloadCompletes()
        assertEquals(InAppFlexibleUpdateDownloaded, states.result.value)
        // Once the download is complete, completeFlexibleUpdate moves the state to installing.
        service.completeFlexibleUpdate()
        assertEquals(InAppFlexibleUpdateInstalling, states.result.value)
    }
}
