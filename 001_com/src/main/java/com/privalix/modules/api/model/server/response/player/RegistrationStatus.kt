/*
 * Lists player registration states; parcels store the constant name and restore it with valueOf,
 * so renaming a constant breaks reading.
 */
package com.privalix.modules.api.model.server.response.player

import kotlinx.serialization.Serializable

@Serializable
enum class RegistrationStatus {
    GUEST,
    LITE_SIM,
    FULL,
}
