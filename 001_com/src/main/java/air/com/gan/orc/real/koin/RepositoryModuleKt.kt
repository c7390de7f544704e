package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository
import com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepositoryImpl
import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepository
import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepositoryImpl
import com.privalix.modules.rmg.domain.repository.storednavigation.StoredNavigationEventBeforeActionRepository
import com.privalix.modules.rmg.domain.repository.storednavigation.StoredNavigationEventBeforeActionRepositoryImpl
import com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepository
import com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepositoryImpl
import com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepository
import com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepositoryImpl
import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepository
import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepositoryImpl
import org.koin.dsl.module

/**
 * Koin repository module providing repository implementations.
 * This module defines how repository interfaces are bound to their implementations.
 */
val repositoryModule = module {
    /**
     * Provides UserRepository implementation.
     * Single instance.
     */
    single<UserRepository> {
        UserRepositoryImpl()
    }

    /**
     * Provides FirstTimeDepositRepository implementation.
     * Depends on SharedPreferences.
     *
     * @see FirstTimeDepositRepositoryImpl
     */
    factory<FirstTimeDepositRepository> {
        // As a factory, every injection builds a new instance, so nothing kept inside it carries
        // over between consumers. The get() argument is resolved each time, and a missing binding
        // fails only when this is first requested.
        FirstTimeDepositRepositoryImpl(get())
    }

    /**
     * Provides StoredPageBeforeActionRepository implementation.
     * Single instance for managing the stored page before an action.
     */
    single<StoredPageBeforeActionRepository> {
        StoredPageBeforeActionRepositoryImpl()
    }

    /**
     * Provides DeeplinkRepository implementation.
     * Depends on SharedPreferences.
     *
     * @see DeeplinkRepositoryImpl
     */
    single<DeeplinkRepository> {
        // Created once on first request, so get() is resolved only then and that same dependency
        // is kept for the life of the Koin context.
        DeeplinkRepositoryImpl(get())
    }

    /**
     * Provides StoredNavigationEventBeforeActionRepository implementation.
     * Single instance for managing stored navigation events.
     */
    single<StoredNavigationEventBeforeActionRepository> {
        StoredNavigationEventBeforeActionRepositoryImpl()
    }

    // As a single, every consumer shares one instance, so any value held inside it is seen by all
    // of them.
    single<TimeUserLoggedInRepository> {
        TimeUserLoggedInRepositoryImpl()
    }
}
