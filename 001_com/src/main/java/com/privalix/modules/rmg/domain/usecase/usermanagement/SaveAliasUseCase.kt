package com.privalix.modules.rmg.domain.usecase.usermanagement

/**
 * Remembers the alias so the login screen can fill it in next time.
 */
interface SaveAliasUseCase {
    operator fun invoke(alias: String)
}
