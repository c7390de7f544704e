package com.privalix.modules.rmg.usecases.location

import com.google.android.gms.common.api.ResolvableApiException

sealed class RequestLocationServicesResult {
    object Enabled : RequestLocationServicesResult()
    object Disabled : RequestLocationServicesResult()

    /**
     * The user can switch location on from a system dialog that the exception starts.
     */
    data class NeedResolution(val exception: ResolvableApiException) : RequestLocationServicesResult()
}
