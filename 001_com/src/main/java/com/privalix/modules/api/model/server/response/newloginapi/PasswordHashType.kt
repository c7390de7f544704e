package com.privalix.modules.api.model.server.response.newloginapi

/**
 * How the stored password is hashed with its salt; read by name from the hash challenge.
 */
enum class PasswordHashType {
    HASH_512,
    LEGACY,
    CDI_MIGRATED,
    MD5
}
