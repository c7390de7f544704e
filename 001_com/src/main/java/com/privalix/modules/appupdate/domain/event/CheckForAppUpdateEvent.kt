/*
 * Holds the two inputs that AppUpdateService.checkForAppUpdate takes besides its launcher.
 */
package com.privalix.modules.appupdate.domain.event

import com.privalix.modules.common.event.base.LiveEvent

data class CheckForAppUpdateEvent(val currentAppVersionCode: Int, val remoteConfigLatestRelease: String) : LiveEvent()
