/*
 * Callbacks through which location data, verification results and errors reach an implementer,
 * which also reports check and play state.
 */
package com.privalix.modules.velvetec.domain.definitions

import com.privalix.modules.velvetec.domain.error.VelveTecError

interface VelveTecListener {
    fun isVelveTecChecked(): Boolean
    fun onLocationAvailable(data: String? = null)
    fun onLocationVerified(verified: Boolean)
    fun onShowVelveTecError(error: VelveTecError)
    fun onIpChangeCheck() {

    }

    fun onTimerFinished() {
    }

    fun isUserPlaying(): Boolean
}
