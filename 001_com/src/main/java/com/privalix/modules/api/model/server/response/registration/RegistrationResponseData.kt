/*
 * Serializable wrapper whose optional data field defaults to null when absent from the input.
 */
package com.privalix.modules.api.model.server.response.registration

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationResponseData(val data: NewRegistrationResponse? = null)
