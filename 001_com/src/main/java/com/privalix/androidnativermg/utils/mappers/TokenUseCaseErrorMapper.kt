package com.privalix.androidnativermg.utils.mappers

/**
 * The texts shown when a two-factor token is refused or cannot be sent.
 */
interface TokenUseCaseErrorMapper {
    fun mapTwoFactorErrorMessage(code: Int?, message: String?): String?
    fun mapTwoFactorGenericError(message: String?, code: Int?): String?
    fun mapTwoFactorNetworkErrorMessage(): String
}
