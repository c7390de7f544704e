/*
 * Body of postFitForPlay, carrying the player's fit-for-play flag.
 */
package com.privalix.modules.api.model.server.request.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class FitForPlayRequest(
    val playerFitForPlay: Boolean
)
