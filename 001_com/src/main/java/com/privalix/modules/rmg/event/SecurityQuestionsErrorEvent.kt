package com.privalix.modules.rmg.event

import com.privalix.modules.common.event.base.LiveEvent

/**
 * An error that ends the security-questions step.
 */
data class SecurityQuestionsErrorEvent(val message: String?) : LiveEvent()
