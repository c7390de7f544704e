package com.privalix.modules.appupdate.domain.usecases

import com.privalix.modules.appupdate.domain.model.AppUpdatePriority

/**
 * Reads the Remote Config latest release, written "versionCode,priority" with a priority of
 * AppUpdatePriority: "1003050,2" is a forced update to version code 1003050. A blank or malformed
 * value gives null.
 */
class GetRemoteConfigLatestReleaseUseCase {
    operator fun invoke(latestRelease: String): Pair<Int, AppUpdatePriority>? {
        val fields = latestRelease.split(",")
        val versionCode = fields[0].trim().toIntOrNull() ?: return null
        val priority = fields.getOrNull(1)?.trim()?.toIntOrNull()
        return AppUpdatePriority.values().firstOrNull { it.priority == priority }?.let { versionCode to it }
    }
}
