/*
 * Lists three status values, serialized by kotlinx.serialization under their constant names.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
enum class Status {
    SUCCESS, OUTSTANDING_CHALLENGE, FAILURE
}
