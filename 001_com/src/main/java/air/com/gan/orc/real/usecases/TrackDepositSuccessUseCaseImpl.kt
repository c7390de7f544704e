/*
 * Reports a successful deposit to Firebase and AppsFlyer trackers, using the player id and amount
 * taken from the given JSON. Both trackers are built with the shared fields first. The event name
 * then depends on whether isFirstTimeDepositUseCase accepts the current user's alias. In that case
 * the alias is also passed to storeFirstTimeDepositUseCase.
 */
package air.com.gan.orc.real.usecases

import android.content.Context

import com.privalix.androidnativermg.utils.AppsFlyerEventTracker
import com.privalix.androidnativermg.utils.tracking.FirebaseEventTracker
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.usecases.TrackDepositSuccessUseCase

import org.json.JSONObject

class TrackDepositSuccessUseCaseImpl(
        private val context: Context,
        private val storeFirstTimeDepositUseCase: StoreFirstTimeDepositUseCase,
        private val isFirstTimeDepositUseCase: IsFirstTimeDepositUseCase,
        private val getUserUseCase: GetUserUseCase
) : TrackDepositSuccessUseCase {

    override fun invoke(jsonObject: JSONObject) {
        // Both values are read with optString, so a numeric depositAmount is passed on to the
        // trackers as text.
        val playerId = jsonObject.optString("playerId")
        val depositAmount = jsonObject.optString("depositAmount")

        val firebaseEventTracker = FirebaseEventTracker.Builder(context)
                .addEvent("user_id", playerId)
                .addEvent("value", depositAmount)
                .build()

        val appsflyerEventTracker = AppsFlyerEventTracker.Builder(context)
                .addEvent("success", "true")
                .addEvent("af_deposit", "true")
                .addEvent("playerID", playerId)
                .addEvent("af_content_type", "deposit")
                .addEvent("af_currency", "USD")
                .addEvent("af_revenue", depositAmount)
                .build()

        // With no user or no alias, the trackers are built but trackEvent is never called, so
        // nothing is reported.
        getUserUseCase()?.alias?.also { alias ->
            if (isFirstTimeDepositUseCase(alias)) {
                appsflyerEventTracker.trackEvent("af_first_deposit")
                firebaseEventTracker.trackEvent("first_deposit_success")
                // The alias is stored only after both first-deposit events have been tracked.
                storeFirstTimeDepositUseCase(alias)
            } else {
                appsflyerEventTracker.trackEvent("af_deposit")
                firebaseEventTracker.trackEvent("returning_deposit_success")
            }
        }
    }
}
