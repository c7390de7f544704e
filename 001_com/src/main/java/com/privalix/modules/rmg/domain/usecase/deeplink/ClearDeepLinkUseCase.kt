/*
 * Sets the stored deep link to null, so GetDeepLinkUseCase returns null afterwards.
 */
package com.privalix.modules.rmg.domain.usecase.deeplink

import com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository

class ClearDeepLinkUseCase(private val deeplinkRepository: DeeplinkRepository) {
    operator fun invoke() {
        deeplinkRepository.deepLink = null
    }
}
