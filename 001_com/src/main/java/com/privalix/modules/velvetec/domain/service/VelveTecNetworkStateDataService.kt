package com.privalix.modules.velvetec.domain.service

/**
 * Holds whether the connected network type has changed.
 */
class VelveTecNetworkStateDataService {
    /**
     * Starts false; callers set and clear it, and nothing here resets it.
     */
    var isNetworkConnectedTypeChanged: Boolean = false
}
