/*
 * Builds a new User from a session check reply and stores it through SetUserUseCase. The current
 * user is read through GetUserUseCase first, and that read must come before the write, or the
 * fields carried over would come from the new user.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.api.model.server.response.checksession.CheckSessionResponse

class SetUserFromCheckSessionUseCaseImpl(
    private val setUserUseCase: SetUserUseCase,
    private val getUserUseCase: GetUserUseCase
) : SetUserFromCheckSessionUseCase {

    override fun invoke(checkSessionResponse: CheckSessionResponse) {
        // The device reference and reality-check interval are not in the session reply, so the
        // ones of the user held so far are kept.
        val currentUser = getUserUseCase()
        // sessionId and playerId are turned into strings, and lastLogin is converted only when
        // present; with no current user, deviceRef and the interval become null.
        setUserUseCase(
            User(
                alias = checkSessionResponse.alias,
                sessionId = checkSessionResponse.sessionId.toString(),
                playerGuid = checkSessionResponse.playerGuid,
                playerId = checkSessionResponse.playerId.toString(),
                apiToken = checkSessionResponse.token,
                lastLogin = checkSessionResponse.lastLogin?.toString(),
                email = checkSessionResponse.email,
                deviceRef = currentUser?.deviceRef
            ).apply { realityCheckIntervalInMillis = currentUser?.realityCheckIntervalInMillis }
        )
    }
}
