package com.privalix.androidnativermg.utils.mappers

interface LoginUseCaseErrorMapper {
  fun mapLoginErrorMessage(errorCode: Int): String
}
