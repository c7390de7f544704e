package com.privalix.modules.common.view.loading

import java.io.Serializable

/**
 * What a LoadingView shows. Serializable, so the view can keep it in its saved state.
 */
sealed class LoadingState : Serializable

data object Normal : LoadingState()

data object Loading : LoadingState()

data object Empty : LoadingState()

data object Overlay : LoadingState()
