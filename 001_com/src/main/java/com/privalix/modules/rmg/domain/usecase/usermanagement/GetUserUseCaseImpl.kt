/*
 * Reads UserRepository directly, so it returns whatever SetUserUseCaseImpl last stored, or null.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepository

class GetUserUseCaseImpl(private val userRepository: UserRepository) : GetUserUseCase {
    override fun invoke(): User? = userRepository.user
}
