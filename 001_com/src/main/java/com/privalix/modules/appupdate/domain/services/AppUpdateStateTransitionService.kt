package com.privalix.modules.appupdate.domain.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privalix.modules.appupdate.domain.state.AppUpdateState

/**
 * The state holder that the update service moves from state to state; observers see each new
 * state. Transitions are made on the main thread.
 */
class AppUpdateStateTransitionService : AppUpdateStateService {
    private val state = MutableLiveData<AppUpdateState>()

    override val result: LiveData<AppUpdateState> = state

    fun transitionTo(newState: AppUpdateState) {
        state.value = newState
    }
}
