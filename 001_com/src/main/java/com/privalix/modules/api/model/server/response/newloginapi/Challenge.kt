package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

/**
 * What the server asks before the login completes; which fields are set depends on name.
 * HASH_AUTH carries salt, nonce and passwordHashType for the hashed password step.
 */
@Serializable
data class Challenge(
    val name: ChallengeName? = null,
    val version: Int? = null,
    val text: String? = null,
    val questions: List<Question>? = null,
    val salt: String? = null,
    val nonce: String? = null,
    val passwordHashType: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val dateOfBirth: String? = null,
    val occupation: String? = null,
    val pep: Boolean? = null,
    val address: String? = null,
    val email: String? = null,
    val telephone: String? = null,
    val industry: String? = null,
    val occupationId: Int? = null,
    val industryId: Int? = null,
    val invalidOccupationOrIndustry: Boolean? = null,
    val occupations: List<Occupation>? = null,
    val industries: List<Industry>? = null,
    val playerFitForPlayConfirmationRequired: Boolean? = null
)
