/*
 * Replaces the stored deep link; passing null has the same effect as ClearDeepLinkUseCase.
 */
package com.privalix.modules.rmg.domain.usecase.deeplink

import com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository

class SaveDeepLinkUseCase(private val deeplinkRepository: DeeplinkRepository) {
    operator fun invoke(deepLink: String?) {
        deeplinkRepository.deepLink = deepLink
    }
}
