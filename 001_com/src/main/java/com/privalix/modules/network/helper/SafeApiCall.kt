package com.privalix.modules.network.helper

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.io.IOException

private val errorJson = Json { ignoreUnknownKeys = true }

/**
 * Runs apiCall on dispatcher. An I/O failure gives NetworkError, an HTTP error reply gives
 * GenericError with its code and parsed body, and any other failure a GenericError without them.
 */
suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): ResultWrapper<T> {
    return withContext(dispatcher) {
        try {
            ResultWrapper.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            when (throwable) {
                is IOException -> ResultWrapper.NetworkError
                is HttpException -> ResultWrapper.GenericError(throwable.code(), convertErrorBody(throwable))
                else -> ResultWrapper.GenericError()
            }
        }
    }
}

private fun convertErrorBody(throwable: HttpException): ErrorResponse? {
    return try {
        throwable.response()?.errorBody()?.string()?.let { errorJson.decodeFromString(ErrorResponse.serializer(), it) }
    } catch (exception: Exception) {
        null
    }
}
