/*
 * Saves the URL to return to; a later call replaces it, and null clears it.
 */
package com.privalix.modules.rmg.domain.usecase.storedpage

import com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepository

class SetStoredPageBeforeActionUseCase(private val storedPageBeforeActionRepository: StoredPageBeforeActionRepository) {
    operator fun invoke(url: String?) {
        storedPageBeforeActionRepository.storedPage = url
    }
}
