package com.privalix.modules.rmg.domain.repository.storednavigation

import com.privalix.modules.common.event.NavigationEvent

/**
 * The navigation to replay once an action such as a login has finished.
 */
interface StoredNavigationEventBeforeActionRepository {
    var storedNavigationEvent: NavigationEvent?
}
