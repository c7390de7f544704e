/*
 * Takes a non-null user, so it cannot clear the current one.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import com.privalix.modules.api.model.client.user.User

interface SetUserUseCase {
    operator fun invoke(user: User)
}
