/*
 * Retrofit passes each method's annotations in, so the choice between the JSON and scalars
 * converters is made per method.
 */
package com.privalix.modules.network.converter

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.Type

/**
 * Reads each reply with the converter its method's @ApiType names (JSON when there is none);
 * request bodies are written as JSON.
 */
class ApiTypeConverterFactory : Converter.Factory() {

    /**
     * Unknown fields are skipped, so extra fields in a reply don't make parsing fail.
     */
    private val json = Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType())
    private val scalars = ScalarsConverterFactory.create()

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val apiType = annotations.filterIsInstance<ApiType>().firstOrNull()?.type
        // Only API_SCALAR selects scalars; API_JSON and a missing annotation both use JSON. For a
        // return type scalars can't handle, this returns null, and Retrofit then tries its later
        // converter factories.
        return if (apiType == Types.API_SCALAR) {
            scalars.responseBodyConverter(type, annotations, retrofit)
        } else {
            json.responseBodyConverter(type, annotations, retrofit)
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Method annotations don't change anything here, so an API_SCALAR method still sends its
        // body as JSON.
        return json.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }
}
