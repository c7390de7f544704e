/*
 * Reads the stored deep link; null when none is saved or after ClearDeepLinkUseCase.
 */
package com.privalix.modules.rmg.domain.usecase.deeplink

import com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository

class GetDeepLinkUseCase(private val deeplinkRepository: DeeplinkRepository) {
    operator fun invoke(): String? = deeplinkRepository.deepLink
}
