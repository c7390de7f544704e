package com.privalix.modules.rmg.domain.usecase.usermanagement

import com.privalix.modules.api.model.server.response.checksession.CheckSessionResponse

/**
 * Takes the user from a session the web page already holds.
 */
interface SetUserFromCheckSessionUseCase {
    operator fun invoke(checkSessionResponse: CheckSessionResponse)
}
