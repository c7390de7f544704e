/*
 * Loads the script from a raw resource on each call; the interface declares that IOException may
 * be thrown.
 */
package com.privalix.modules.rmg.usecases

import com.privalix.modules.common.resources.RawResources
import com.privalix.modules.rmg.R

class GetAutoFillRegistrationFormUseCaseImpl(private val rawResources: RawResources) : GetAutoFillRegistrationFormUseCase {
    override fun invoke(): String = rawResources.get(R.raw.auto_fill_registration_form)
}
