/*
 * Holds the event in memory only: null at start, lost when the process ends.
 */
package com.privalix.modules.rmg.domain.repository.storednavigation

import com.privalix.modules.common.event.NavigationEvent

class StoredNavigationEventBeforeActionRepositoryImpl : StoredNavigationEventBeforeActionRepository {
    override var storedNavigationEvent: NavigationEvent? = null
}
