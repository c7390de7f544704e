package com.privalix.modules.velvetec.domain.definitions

/**
 * Told when the VelveTec worker's timer has run out, so the location is checked again.
 */
interface GeoTimerListener {
    fun onTimerFinished()
}
