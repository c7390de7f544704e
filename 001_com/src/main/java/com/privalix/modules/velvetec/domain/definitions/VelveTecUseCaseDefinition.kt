package com.privalix.modules.velvetec.domain.definitions

interface VelveTecUseCaseDefinition {

    var identifier: String

    var isVelveTecRunning: Boolean

    fun stopVelveTec()

    suspend fun checkVelveTec()

    /**
     * Both IP addresses are non-null strings, passed along with a flag for a connection-type
     * change.
     */
    suspend fun observeNetworkState(
        isConnectedTypeChanged: Boolean,
        previousIpAddress: String,
        currentIpAddress: String
    )

    val isVelveTecWorkerActive: Boolean

    val isGeoActive: Boolean
}
