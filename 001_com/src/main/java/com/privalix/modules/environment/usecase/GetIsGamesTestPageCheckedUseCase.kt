package com.privalix.modules.environment.usecase

import com.privalix.modules.environment.service.StateDataService

/**
 * Whether the lobby should open the games test page instead of the base URL.
 */
class GetIsGamesTestPageCheckedUseCase(private val stateDataService: StateDataService) {
    operator fun invoke(): Boolean = stateDataService.isGamesTestPageChecked
}
