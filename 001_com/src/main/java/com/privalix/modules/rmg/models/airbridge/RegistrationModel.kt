/*
 * Nests playerId under userData as well as at the top level, so the two copies are separate fields
 * that construction does not keep equal.
 */
package com.privalix.modules.rmg.models.airbridge

data class RegistrationModel (
    val type: String,
    val playerId: String,
    val userData: UserData
)
