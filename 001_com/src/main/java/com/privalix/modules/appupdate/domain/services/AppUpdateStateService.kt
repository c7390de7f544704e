/*
 * Gives observers read-only access to the current app update state.
 */
package com.privalix.modules.appupdate.domain.services

import androidx.lifecycle.LiveData
import com.privalix.modules.appupdate.domain.state.AppUpdateState

interface AppUpdateStateService {
    val result: LiveData<AppUpdateState>
}
