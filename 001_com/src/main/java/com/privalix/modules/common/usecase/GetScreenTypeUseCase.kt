package com.privalix.modules.common.usecase

/**
 * Tells whether a navigation destination id is a native or a web view screen.
 */
interface GetScreenTypeUseCase {
    operator fun invoke(id: Int?): ScreenType
}
