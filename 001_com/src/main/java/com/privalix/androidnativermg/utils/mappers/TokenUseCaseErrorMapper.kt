package com.privalix.androidnativermg.utils.mappers

interface TokenUseCaseErrorMapper {
  fun mapTwoFactorErrorMessage(code: Int?, message: String?): String?

  fun mapTwoFactorGenericError(message: String?, code: Int?): String?

  fun mapTwoFactorNetworkErrorMessage(): String
}
