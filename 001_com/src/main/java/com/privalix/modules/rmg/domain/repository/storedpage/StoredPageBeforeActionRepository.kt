package com.privalix.modules.rmg.domain.repository.storedpage

/**
 * The page to go back to once an action such as a login has finished.
 */
interface StoredPageBeforeActionRepository {
    var storedPage: String?
}
