package com.privalix.modules.rmg.domain.repository.usermanagement

import com.privalix.modules.api.model.client.user.User

/**
 * The logged-in user, held in memory for the app's run.
 */
interface UserRepository {
    var user: User?
}
