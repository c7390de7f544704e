/*
 * Wraps UserParams in one params field, adding a level of nesting under RegistrationModel's
 * userData.
 */
package com.privalix.modules.rmg.models.airbridge

data class UserData( val params: UserParams )
