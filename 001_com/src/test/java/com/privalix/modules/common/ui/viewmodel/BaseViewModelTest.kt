/*
 * Checks BaseViewModel's event bus. subscribe ties a handler to a lifecycle owner and an event
 * class, and publish delivers an event only to handlers of its class whose owner is still alive.
 * The test sets the owner's lifecycle state by hand, so no activity is needed.
 */
package com.privalix.modules.common.ui.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    /**
     * Passing this makes the owner its own lifecycle source, and the test sets states directly
     * through currentState.
     */
    private class Owner : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    @Test
    fun anEventReachesSubscribersOfItsClassOnlyWhileTheirOwnerIsAlive() {
        val viewModel = object : BaseViewModel() {}
        val owner = Owner().apply { lifecycle.currentState = Lifecycle.State.RESUMED }
        val received = mutableListOf<NavigationEvent>()
        viewModel.subscribe(owner, NavigationEvent::class) { received.add(it) }

        // ErrorEvent is a different class, so the NavigationEvent handler must not receive it.
        viewModel.publish(ErrorEvent(message = "other class"))
        viewModel.publish(NavigationEvent(Navigation.LOGIN))
        // Once the owner is DESTROYED, the CLOSE event must not reach the handler.
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        viewModel.publish(NavigationEvent(Navigation.CLOSE))

        assertEquals(listOf(NavigationEvent(Navigation.LOGIN)), received)
    }
}
