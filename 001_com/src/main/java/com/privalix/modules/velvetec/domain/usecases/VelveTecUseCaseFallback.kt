package com.privalix.modules.velvetec.domain.usecases

import androidx.annotation.StringRes
import com.privalix.modules.velvetec.R
import com.privalix.modules.velvetec.domain.definitions.VelveTecListener
import com.privalix.modules.velvetec.domain.definitions.VelveTecUseCaseDefinition
import com.privalix.modules.velvetec.domain.error.VelveTecError
import com.privalix.modules.common.resources.StringResources
import com.velvetec.client.IncompatibleTargetSDKVersionException
import com.velvetec.client.PermissionNotGrantedException

/**
 * This will be chosen if an error is thrown when initiating the VelveTec client.
 * Checking reports the client error to the listener.
 */
open class VelveTecUseCaseFallback(
    private val velveTecClientException: Exception,
    private val listener: VelveTecListener,
    private val stringResources: StringResources,
) : VelveTecUseCaseDefinition {
    override fun isVelveTecRunning(): Boolean = isVelveTecRunning

    override fun setVelveTecRunning(isVelveTecRunning: Boolean) {
        this.isVelveTecRunning = isVelveTecRunning
    }

    override fun getIdentifier(): String? = identifier

    override fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

    /**
     * The use case marks itself running before it reports, so isGeoActive stays true until
     * stopVelveTec. The same client error is reported on every call.
     */
    override suspend fun checkVelveTec() {
        setVelveTecRunning(true)

        val errorMessageId = parseException()
        listener.onShowVelveTecError(
            VelveTecError.VelveTecClientError(
                message = stringResources.get(resourceId = errorMessageId),
            )
        )
    }

    override fun stopVelveTec() {
        setVelveTecRunning(isVelveTecRunning = false)
    }

    private var isVelveTecRunning: Boolean = false
    private var identifier: String? = null

    /**
     * The fallback has no worker, so isGeoActive depends only on the running flag.
     */
    override fun isVelveTecWorkerActive(): Boolean = false

    override suspend fun observeNetworkState(
        isConnectedTypeChanged: Boolean,
        previousIpAddress: String?,
        currentIpAddress: String?,
    ) {
        // Intentionally empty, but it is part of the protocol.
    }

    override fun isGeoActive(): Boolean {
        return isVelveTecWorkerActive() || isVelveTecRunning()
    }

    /**
     * Any exception type without its own message maps to the generic text.
     */
    @StringRes
    protected fun parseException(): Int {
        return when (velveTecClientException) {
            is PermissionNotGrantedException -> {
                R.string.geo_client_exception_permission_not_granted_message
            }
            is IncompatibleTargetSDKVersionException -> R.string.geo_client_exception_incompatible_sdk_version_message
            else -> R.string.geo_client_exception_generic_message
        }
    }
}
