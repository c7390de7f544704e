/*
 * Carries a reference string with integer occupation and industry ids in one LiveEvent; all three
 * are non-null.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent

data class AnnualVerificationChallengeUpdateEvent(
    val reference: String,
    val occupationId: Int,
    val industryId: Int
) : LiveEvent()
