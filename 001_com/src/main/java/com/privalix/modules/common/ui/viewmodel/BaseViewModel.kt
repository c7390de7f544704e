package com.privalix.modules.common.ui.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.privalix.modules.common.event.base.LiveEvent
import com.privalix.modules.common.view.loading.LoadingState
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * A view model that observes its screen's lifecycle and publishes events. Each subscription has
 * its own LiveData, so an event reaches only subscribers of its exact class, only while their
 * owner is started, and is not replayed to later subscribers.
 */
abstract class BaseViewModel : ViewModel(), DefaultLifecycleObserver {

    val loadingState = MutableLiveData<LoadingState>()

    private val subscriptions = CopyOnWriteArrayList<Pair<KClass<out LiveEvent>, MutableLiveData<LiveEvent>>>()

    fun publish(event: LiveEvent) {
        subscriptions.filter { it.first == event::class }.forEach { (_, liveData) ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.value = event
            } else {
                Handler(Looper.getMainLooper()).post { liveData.value = event }
            }
        }
    }

    fun <T : LiveEvent> subscribe(owner: LifecycleOwner, eventClass: KClass<T>, observer: Observer<T>) {
        val subscription = eventClass to MutableLiveData<LiveEvent>()
        subscriptions.add(subscription)
        subscription.second.observe(owner) { observer.onChanged(eventClass.java.cast(it)) }
        // LiveData drops the observer when the owner is destroyed; the subscription goes with it.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                subscriptions.remove(subscription)
            }
        })
    }
}
