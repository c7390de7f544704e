/*
 * The kinds of screen GetScreenTypeUseCase gives for a destination id.
 */
package com.privalix.modules.common.usecase

enum class ScreenType {
    NATIVE,
    WEB_VIEW,
    UNDEFINED
}
