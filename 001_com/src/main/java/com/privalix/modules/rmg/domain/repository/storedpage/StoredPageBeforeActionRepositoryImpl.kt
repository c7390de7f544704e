/*
 * Holds the page in memory only; null until set.
 */
package com.privalix.modules.rmg.domain.repository.storedpage

class StoredPageBeforeActionRepositoryImpl : StoredPageBeforeActionRepository {
    override var storedPage: String? = null
}
