/*
 * Copies a successful login's fields into a User one by one; realityCheckIntervalInMillis is not a
 * constructor argument and is not set here.
 */
package com.privalix.modules.rmg.extension

import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

fun LoginAuthenticationResult.Success.toUser(): User = User(
    alias = alias,
    sessionId = sessionId,
    playerGuid = playerGuid,
    playerId = playerId,
    apiToken = apiToken,
    lastLogin = lastLogin,
    email = email,
    deviceRef = deviceRef
)
