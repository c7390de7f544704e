/*
 * Checks, under Robolectric with the app's shared-preferences file, that tracking one deposit
 * event clears the first-time-deposit flag only for the alias that the user repository returns.
 * The tracker gets separate store and check use cases with their own repositories over the same
 * preferences. The checks before and after the event go through fresh repositories, so they see
 * what the tracker stored rather than what one repository object holds.
 */
package air.com.gan.orc.real.usecases

import android.content.Context
import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepositoryImpl
import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepositoryImpl
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCaseImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A deposit marks the first-time deposit as done for the logged-in alias only, and it is kept. */
@RunWith(RobolectricTestRunner::class)
class TrackDepositSuccessUseCaseImplTest {

    @Test
    fun theFirstDepositIsKeptPerAlias() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = context.getSharedPreferences("AndroidNativeRMGPrefs", Context.MODE_PRIVATE)
        // Each use case gets its own repository, as the factory binding gives them.
        val isFirstTimeDeposit = { alias: String -> IsFirstTimeDepositUseCase(FirstTimeDepositRepositoryImpl(preferences))(alias) }
        val trackDeposit = TrackDepositSuccessUseCaseImpl(
            context,
            StoreFirstTimeDepositUseCase(FirstTimeDepositRepositoryImpl(preferences)),
            IsFirstTimeDepositUseCase(FirstTimeDepositRepositoryImpl(preferences)),
            GetUserUseCaseImpl(UserRepositoryImpl().apply { user = User(alias = "first") })
        )
        // Before any deposit both aliases count as first-time, so a false afterwards can only come
        // from the tracked event.
        assertEquals(listOf(true, true), listOf(isFirstTimeDeposit("first"), isFirstTimeDeposit("second")))

        // The alias marked comes from the user use case, which holds "first", not from the JSON,
        // whose playerId is 7.
        trackDeposit(JSONObject("""{"type":"Deposit_success","playerId":"7","depositAmount":"20"}"""))

        // Only "first" turns false; "second" staying true shows the flag is kept per alias.
        assertEquals(listOf(false, true), listOf(isFirstTimeDeposit("first"), isFirstTimeDeposit("second")))
    }
}
