/*
 * Forgets the saved alias, so the login screen is no longer filled in.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

interface RemoveAliasUseCase {
    operator fun invoke()
}
