package com.privalix.modules.rmg.usecases

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

sealed class ReverseGeoCodingResponse {
    data class Success(val country: String, val state: String) : ReverseGeoCodingResponse()
    object NotFound : ReverseGeoCodingResponse()
}

/**
 * The country and state the device is in. Names are in English, so callers can compare them with
 * fixed names such as "United States".
 */
class ReverseGeoCodingUseCase(private val context: Context) {

    // Callers ask for the location permission first; without it the lookup ends as NotFound.
    @SuppressLint("MissingPermission")
    suspend fun getCurrentLocation(): ReverseGeoCodingResponse = withContext(Dispatchers.IO) {
        try {
            val location = LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null).await()
            @Suppress("DEPRECATION")
            val address = location?.let {
                Geocoder(context, Locale.US).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()
            }
            val country = address?.countryName
            val state = address?.adminArea
            if (country != null && state != null) ReverseGeoCodingResponse.Success(country, state) else ReverseGeoCodingResponse.NotFound
        } catch (e: Exception) {
            ReverseGeoCodingResponse.NotFound
        }
    }
}
