/*
 * True when an alias is saved for the login screen.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

interface IsAliasStoredUseCase {
    operator fun invoke(): Boolean
}
