/*
 * Returns the saved alias, or null when none is saved.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

interface LoadAliasUseCase {
    operator fun invoke(): String?
}
