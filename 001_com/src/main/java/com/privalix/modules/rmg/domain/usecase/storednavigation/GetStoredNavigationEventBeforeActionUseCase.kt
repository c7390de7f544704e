/*
 * Returns the event saved by SetStoredNavigationEventBeforeActionUseCase, or null; reading does
 * not clear it, so it stays until set again.
 */
package com.privalix.modules.rmg.domain.usecase.storednavigation

import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.rmg.domain.repository.storednavigation.StoredNavigationEventBeforeActionRepository

class GetStoredNavigationEventBeforeActionUseCase(
    private val storedNavigationEventBeforeActionRepository: StoredNavigationEventBeforeActionRepository
) {
    operator fun invoke(): NavigationEvent? = storedNavigationEventBeforeActionRepository.storedNavigationEvent
}
