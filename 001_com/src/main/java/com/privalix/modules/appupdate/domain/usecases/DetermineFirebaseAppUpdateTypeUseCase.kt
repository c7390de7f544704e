package com.privalix.modules.appupdate.domain.usecases

import com.privalix.modules.appupdate.domain.model.AppUpdatePriority
import com.privalix.modules.appupdate.domain.model.AppUpdateType

/**
 * An update is needed when the Remote Config latest release is newer than the running version;
 * its priority then gives the type.
 */
class DetermineFirebaseAppUpdateTypeUseCase {
    operator fun invoke(currentVersionCode: Int, latestRelease: Pair<Int, AppUpdatePriority>?): AppUpdateType =
        if (latestRelease == null || currentVersionCode >= latestRelease.first) {
            AppUpdateType.NOT_NEEDED
        } else {
            AppUpdateType.values()[latestRelease.second.ordinal]
        }
}
