package com.privalix.modules.network.helper

/**
 * The outcome of an API call: the reply, an error reply (HTTP code and parsed body, either may be
 * missing), or no reply at all.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(val code: Int? = null, val error: ErrorResponse? = null) : ResultWrapper<Nothing>()
    data object NetworkError : ResultWrapper<Nothing>()
}
