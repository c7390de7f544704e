/*
 * Returns the page saved by SetStoredPageBeforeActionUseCase, or null; reading leaves it in place.
 */
package com.privalix.modules.rmg.domain.usecase.storedpage

import com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepository

class GetStoredPageBeforeActionUseCase(private val storedPageBeforeActionRepository: StoredPageBeforeActionRepository) {
    operator fun invoke(): String? = storedPageBeforeActionRepository.storedPage
}
