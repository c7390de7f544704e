package com.privalix.modules.velvetec.domain.definitions

interface VelveTecUseCaseDefinition {

    fun getIdentifier(): String?

    fun setIdentifier(identifier: String?)

    fun isVelveTecRunning(): Boolean

    fun setVelveTecRunning(isVelveTecRunning: Boolean)

    fun stopVelveTec()

    suspend fun checkVelveTec()

    /**
     * Both IP addresses may be null, passed along with a flag for a connection-type change.
     */
    suspend fun observeNetworkState(
        isConnectedTypeChanged: Boolean,
        previousIpAddress: String?,
        currentIpAddress: String?
    )

    fun isVelveTecWorkerActive(): Boolean

    fun isGeoActive(): Boolean
}
