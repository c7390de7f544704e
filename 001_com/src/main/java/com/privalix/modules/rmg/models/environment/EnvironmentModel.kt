package com.privalix.modules.rmg.models.environment

/**
 * A server the environment picker offers; id becomes its radio button's view id.
 */
data class EnvironmentModel(val id: Int, val name: String, val isSelected: Boolean = false)
