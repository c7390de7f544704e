/*
 * Body of postTermsAndConditions, carrying a terms version number.
 */
package com.privalix.modules.api.model.server.request.terms

import kotlinx.serialization.Serializable

@Serializable
data class TermsConditionsRequest(
    val version: Int
)
