package com.privalix.modules.network.converter

/**
 * How a method's reply body is read: API_JSON parses JSON into the return type, API_SCALAR gives
 * the body as a plain value such as a String.
 */
enum class Types {
    API_JSON,
    API_SCALAR
}
