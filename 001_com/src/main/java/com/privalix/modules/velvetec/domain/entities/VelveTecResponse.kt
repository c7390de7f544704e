/*
 * Carries whether a submit is needed, time remaining, and optional location and message.
 */
package com.privalix.modules.velvetec.domain.entities

data class VelveTecResponse(
    val isSubmitNeeded: Boolean,
    val timeLeft: Long,
    val location: String? = null,
    val message: String? = null,
)
