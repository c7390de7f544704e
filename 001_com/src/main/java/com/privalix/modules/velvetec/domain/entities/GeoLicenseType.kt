package com.privalix.modules.velvetec.domain.entities

/**
 * Which VelveTec license to ask the backend for: the current one, or a new one.
 */
enum class GeoLicenseType {
    DEFAULT,
    NEW
}
