package com.privalix.modules.network.converter

/**
 * Chooses the converter of a Retrofit method (see ApiTypeConverterFactory).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiType(val type: Types)
