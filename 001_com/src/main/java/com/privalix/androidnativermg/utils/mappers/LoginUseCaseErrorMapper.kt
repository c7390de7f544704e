package com.privalix.androidnativermg.utils.mappers

/**
 * The text shown for a login error code.
 */
interface LoginUseCaseErrorMapper {
    fun mapLoginErrorMessage(errorCode: Int): String
}
