package com.privalix.modules.appupdate.domain.usecases

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.privalix.modules.appupdate.domain.model.AppUpdatePriority
import com.privalix.modules.appupdate.domain.model.AppUpdateType

/**
 * An update is needed when Play has one available; its in-app update priority (0 to 5) gives the
 * type, 2 and above forcing it.
 */
class DeterminePlayCoreAppUpdateTypeUseCase {
    operator fun invoke(appUpdateInfo: AppUpdateInfo): AppUpdateType {
        if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return AppUpdateType.NOT_NEEDED
        val priority = AppUpdatePriority.values().last { it.priority <= appUpdateInfo.updatePriority() }
        return AppUpdateType.values()[priority.ordinal]
    }
}
