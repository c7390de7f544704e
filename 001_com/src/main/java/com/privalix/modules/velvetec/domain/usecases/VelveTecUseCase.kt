package com.privalix.modules.velvetec.domain.usecases

import com.privalix.modules.velvetec.R
import com.privalix.modules.velvetec.data.api.VelveTecGanApiService
import com.privalix.modules.velvetec.domain.definitions.VelveTecListener
import com.privalix.modules.velvetec.domain.definitions.VelveTecUseCaseDefinition
import com.privalix.modules.velvetec.domain.definitions.GeoTimerListener
import com.privalix.modules.velvetec.domain.entities.GeoLicenseType
import com.privalix.modules.velvetec.domain.error.VelveTecError
import com.privalix.modules.velvetec.domain.error.VelveTecSDKError
import com.privalix.modules.velvetec.domain.service.VelveTecNetworkStateDataService
import com.privalix.modules.velvetec.domain.service.VelveTecServiceWorker
import com.privalix.modules.velvetec.domain.utils.VelveTecUtils
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.network.helper.ResultWrapper
import com.velvetec.client.DependenciesNotFoundException
import com.velvetec.client.Error
import com.velvetec.client.VelveTecClient
import com.velvetec.client.VelveTecClientException
import com.velvetec.client.VelveTecClientListener
import com.velvetec.client.GeolocationInProgressException
import com.velvetec.client.InvalidLicenseFormatException
import com.velvetec.client.NetworkConnectionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Runs the location check for a player: asks the API whether a new location submission is needed,
 * fetches a license when it is, runs the client geolocation and submits the result, then schedules
 * the next check through the worker.
 */
class VelveTecUseCase(
    private val scope: CoroutineScope,
    private val region: () -> String,
    private val velveTecUtils: VelveTecUtils,
    private val velveTecClient: VelveTecClient,
    private val velveTecServiceWorker: VelveTecServiceWorker,
    private val velveTecGanApiService: VelveTecGanApiService,
    private val listener: VelveTecListener,
    private val networkStateService: VelveTecNetworkStateDataService,
    private val strings: StringResources
) : VelveTecUseCaseDefinition,
    GeoTimerListener {

    private var identifier: String? = null

    private var isVelveTecRunning: Boolean = false

    override fun getIdentifier(): String? = identifier

    override fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

    override fun isVelveTecRunning(): Boolean = isVelveTecRunning

    override fun setVelveTecRunning(isVelveTecRunning: Boolean) {
        this.isVelveTecRunning = isVelveTecRunning
    }

    companion object {
        const val GEO_REASON_LOGIN = "Login"
        const val GEO_NO_REASON = ""
        const val GEO_REASON_PERIODIC = "Periodic"
        const val GEO_REASON_IP = "IP Change"
    }

    /**
     * initiate call to the api to receive velvetec license and start geolocation process
     */
    override suspend fun checkVelveTec() {
        // While identifier is null this does nothing, and isVelveTecRunning keeps its previous
        // value.
        identifier?.let { id ->
            isVelveTecRunning = true
            // Set before the API call and cleared in this class only by stopVelveTec, so
            // isGeoActive() stays true after a failed check too.
            when (val response = velveTecGanApiService.postVelveTecCheck(identifier = id, region())) {
                is ResultWrapper.Success -> {
                    val geoResponse = velveTecUtils.readGeoCsvResponse(response.value)
                    if (geoResponse.isSubmitNeeded) {
                        // The reason is Login when the listener reports a prior check, otherwise
                        // Periodic.
                        val reason = if (listener.isVelveTecChecked()) {
                            GEO_REASON_LOGIN
                        } else {
                            GEO_REASON_PERIODIC
                        }
                        getLicenseAndTriggerGeoLocation(
                            geoLicenseType = GeoLicenseType.DEFAULT,
                            reason = reason,
                            identifier = id
                        )
                        // Cleared after the DEFAULT attempt returns, so a pending IP change does
                        // not trigger a second, NEW-license run on the next check.
                        networkStateService.isNetworkConnectedTypeChanged = false
                    } else if (networkStateService.isNetworkConnectedTypeChanged) {
                        getLicenseAndTriggerGeoLocation(
                            geoLicenseType = GeoLicenseType.NEW,
                            reason = GEO_REASON_IP,
                            identifier = id
                        )
                        networkStateService.isNetworkConnectedTypeChanged = false
                    } else {
                        // No submission needed: the worker is scheduled for timeLeft and calls
                        // onTimerFinished when it expires.
                        listener.onLocationAvailable()
                        velveTecServiceWorker.startVelveTecWorker(
                            timeLeft = geoResponse.timeLeft,
                            geoTimerListener = this@VelveTecUseCase
                        )
                        listener.onLocationVerified(false)
                    }
                }
                is ResultWrapper.GenericError -> {
                    listener.onShowVelveTecError(VelveTecError.ApiGenericError(response.error?.errorDescription))
                }
                is ResultWrapper.NetworkError -> {
                    listener.onShowVelveTecError(VelveTecError.NoInternetError())
                }
            }
        }
    }

    /**
     * stop the running service
     */
    override fun stopVelveTec() {
        velveTecServiceWorker.stopVelveTecWorker()
        isVelveTecRunning = false
    }

    override suspend fun observeNetworkState(
        isConnectedTypeChanged: Boolean,
        previousIpAddress: String?,
        currentIpAddress: String?
    ) {
        // Only a change between two known, non-empty addresses counts; a null or empty address on
        // either side is ignored.
        if (previousIpAddress != currentIpAddress && !previousIpAddress.isNullOrEmpty() && !currentIpAddress.isNullOrEmpty()) {
            // Geolocation starts at once only when the connection type changed and the user is
            // playing or geo is active. Otherwise, if the user is not playing, the change is
            // deferred to the next checkVelveTec. A playing user with an unchanged connection
            // type records nothing.
            if ((listener.isUserPlaying() || isGeoActive()) && isConnectedTypeChanged) {
                Timber.d("Public ip changed. Triggering Geolocation from SDK")
                identifier?.let { id ->
                    listener.onIpChangeCheck()
                    getLicenseAndTriggerGeoLocation(
                        geoLicenseType = GeoLicenseType.NEW,
                        reason = GEO_REASON_IP,
                        identifier = id
                    )
                }
            } else if (!listener.isUserPlaying()) {
                networkStateService.isNetworkConnectedTypeChanged = true
            }
        }
    }

    override fun isVelveTecWorkerActive(): Boolean = velveTecServiceWorker.isVelveTecServiceWorkerRunning()

    override fun isGeoActive(): Boolean = isVelveTecWorkerActive() || isVelveTecRunning

    /**
     * The check repeats only while the user is playing; otherwise the worker is not rescheduled
     * and periodic checks stop until checkVelveTec runs again.
     */
    override fun onTimerFinished() {
        listener.onTimerFinished()
        if (listener.isUserPlaying()) {
            scope.launch {
                checkVelveTec()
            }
        }
    }

    /**
     * get the license key from api first and if it gets a successful result then start geo location process
     * @param geoLicenseType used to indicate which license key should be used.
     */
    private suspend fun getLicenseAndTriggerGeoLocation(
        geoLicenseType: GeoLicenseType,
        reason: String = "",
        identifier: String,
    ) {
        when (val result = getGeoLicence(geoLicenseType)) {
            is ResultWrapper.Success -> {
                // A blank license is reported as invalid without touching the client.
                if (result.value.isNotBlank()) {
                    velveTecClient.setUserId(identifier)
                    try {
                        velveTecClient.setLicense(result.value)
                        triggerGeolocation(listener, reason, identifier, region())
                    } catch (exception: VelveTecClientException) {
                        listener.onLocationVerified(false)
                        // Other client exception types only report the location as unverified,
                        // with no error shown.
                        when (exception) {
                            is NetworkConnectionException -> listener.onShowVelveTecError(VelveTecError.NoInternetError())
                            is InvalidLicenseFormatException -> listener.onShowVelveTecError(VelveTecError.InvalidLicense)
                        }
                    }
                } else {
                    listener.onShowVelveTecError(VelveTecError.InvalidLicense)
                }
            }
            is ResultWrapper.GenericError -> {
                listener.onShowVelveTecError(VelveTecError.ApiGenericError(result.error?.errorDescription))
            }
            is ResultWrapper.NetworkError -> {
                listener.onShowVelveTecError(VelveTecError.NoInternetError())
            }
        }
    }

    /**
     * check if the scalar processed is for get default of the new license key.
     * @param geoLicenseType, will be used to indicate which license key to use.
     */
    suspend fun getGeoLicence(geoLicenseType: GeoLicenseType): ResultWrapper<String> {
        return when (geoLicenseType) {
            // region() is evaluated on each call, so the current region is always used.
            GeoLicenseType.DEFAULT -> velveTecGanApiService.getLicenseScalar(region())
            GeoLicenseType.NEW -> velveTecGanApiService.getNewLicenseScalar(region())
        }
    }

    /**
     * initiate the process of geo location client.
     * @param listener to be used as callback for geo comply client events
     * @param reason for the geo to be active
     * @param identifier to be used as unique identifier when submitting api call.
     * @param region to be used as additional for api call.
     */
    @Throws(VelveTecClientException::class, GeolocationInProgressException::class, NetworkConnectionException::class)
    private fun triggerGeolocation(
        listener: VelveTecListener,
        reason: String,
        identifier: String,
        region: String,
    ) {
        // Listeners are set again on every trigger, so the callbacks use this call's identifier
        // and region.
        velveTecClient.setStopUpdatingListener { _, _ -> Unit }
        velveTecClient.setDeviceConfigEventListener {
            true
        }
        velveTecClient.setEventListener(object : VelveTecClientListener {
            override fun onGeolocationAvailable(data: String?) {
                // Launched because submitting the data is a suspend call and this callback is not.
                scope.launch {
                    geoLocationAvailable(data, identifier, region, listener)
                }
            }

            override fun onGeolocationFailed(
                error: Error,
                errorMessage: String
            ) {
                listener.onLocationVerified(false)
                geoLocationFailed(velveTecUtils.mapVelveTecError(error), errorMessage, identifier, listener)
            }
        })
        velveTecClient.setGeolocationReason(reason)

        try {
            // DependenciesNotFoundException is reported as a generic failure here; other client
            // exceptions propagate to the caller's catch.
            velveTecClient.requestGeolocation()
        } catch (exception: DependenciesNotFoundException) {
            geoLocationFailed(
                error = VelveTecSDKError.NONE,
                errorMessage = strings.get(R.string.geo_client_exception_generic_message),
                identifier, listener
            )
        }
    }

    /**
     * will be called once the geo client has a successful location generated.
     * The data received will be submitted to api and process the response result.
     * @param identifier to be used as unique identifier when submitting api call.
     * @param region to be used as additional for api call.
     */
    suspend fun geoLocationAvailable(
        data: String?,
        identifier: String,
        region: String,
        listener: VelveTecListener
    ) {
        data?.let { geoData ->
            when (val response = velveTecGanApiService.postSubmit(geoLocationData = geoData, identifier, region)) {
                is ResultWrapper.Success -> {
                    val geoResponse = velveTecUtils.readGeoCsvResponse(response.value)
                    // In this submit response, isSubmitNeeded() false is reported as a failure
                    // carrying the server message, and true schedules the worker for timeLeft.
                    if (!geoResponse.isSubmitNeeded) {
                        listener.onShowVelveTecError(VelveTecError.GeoLocationFailed(geoResponse.message))
                    } else {
                        listener.onLocationAvailable()
                        velveTecServiceWorker.startVelveTecWorker(
                            timeLeft = geoResponse.timeLeft,
                            geoTimerListener = this
                        )
                    }
                }
                is ResultWrapper.GenericError -> {
                    listener.onShowVelveTecError(VelveTecError.ApiGenericError(response.error?.errorDescription))
                }
                is ResultWrapper.NetworkError -> {
                    listener.onShowVelveTecError(VelveTecError.NoInternetError())
                }
            }
            // Reported after every submit outcome, success included; null data reports the same
            // without an API call.
            listener.onLocationVerified(false)
        } ?: kotlin.run {
            listener.onLocationVerified(false)
        }
    }

    /**
     * main function that will process each geo comply error result.
     * @param error will be mapped as a result of geo comply error and will be used to perform a specified action.
     * @param errorMessage will be passed to the reported error.
     */
    fun geoLocationFailed(
        error: VelveTecSDKError = VelveTecSDKError.NONE,
        errorMessage: String,
        identifier: String,
        listener: VelveTecListener
    ) {
        when (error) {
            // An expired license is retried once per failure callback with a NEW license and an
            // empty reason.
            VelveTecSDKError.LICENSE_EXPIRED -> {
                scope.launch {
                    getLicenseAndTriggerGeoLocation(
                        geoLicenseType = GeoLicenseType.NEW,
                        identifier = identifier
                    )
                }
            }
            VelveTecSDKError.REQUEST_CANCELED -> {
                listener.onShowVelveTecError(VelveTecError.GeoLocationConnectivity(errorMessage))
            }
            VelveTecSDKError.NETWORK_CONNECTION -> {
                listener.onShowVelveTecError(VelveTecError.NoInternetError(errorMessage))
            }
            VelveTecSDKError.PRECISE_LOCATION_PERMISSION_NOT_GRANTED -> {
                listener.onShowVelveTecError(VelveTecError.GeoPreciseLocationNotGrantedError(errorMessage))
            }
            VelveTecSDKError.NONE -> {
                listener.onShowVelveTecError(VelveTecError.GeoDefaultError(errorMessage))
            }
        }
    }
}
