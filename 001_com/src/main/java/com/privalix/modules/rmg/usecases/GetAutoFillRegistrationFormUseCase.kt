package com.privalix.modules.rmg.usecases

import java.io.IOException

/**
 * The script that fills in the registration page with test values (a debug aid).
 */
interface GetAutoFillRegistrationFormUseCase {
    @Throws(IOException::class)
    operator fun invoke(): String
}
