/*
 * Overwrites the repository's user outright; no fields of the previous user are merged in here.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepository

class SetUserUseCaseImpl(private val userRepository: UserRepository) : SetUserUseCase {
    override fun invoke(user: User) {
        userRepository.user = user
    }
}
