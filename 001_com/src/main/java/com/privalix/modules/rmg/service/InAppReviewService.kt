package com.privalix.modules.rmg.service

import android.app.Activity
import com.google.android.play.core.review.ReviewManager

/**
 * Asks Google Play for its review dialog; Play decides whether it is shown.
 */
class InAppReviewService(private val reviewManager: ReviewManager) {

    fun launchReviewFlow(activity: Activity?) {
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful && activity != null) {
                reviewManager.launchReviewFlow(activity, request.result)
            }
        }
    }
}
