/*
 * Kept in memory only; null until set and after restarts.
 */
package com.privalix.modules.rmg.domain.repository.usermanagement

import com.privalix.modules.api.model.client.user.User

class UserRepositoryImpl : UserRepository {
    override var user: User? = null
}
