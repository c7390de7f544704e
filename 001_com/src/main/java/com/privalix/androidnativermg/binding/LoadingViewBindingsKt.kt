/*
 * Data-binding adapters pass layout attributes to a LoadingView: a loading state with an optional
 * empty-state message, an initial state, and a reload click handler.
 */
@file:JvmName("LoadingViewBindingsKt")
package com.privalix.androidnativermg.binding

import androidx.databinding.BindingAdapter
import com.privalix.androidnativermg.view.loading.LoadingView
import com.privalix.modules.common.view.loading.InitialState
import com.privalix.modules.common.view.loading.LoadingState
import com.privalix.modules.common.view.loading.OnErrorAction

/**
 * Because requireAll is false, either attribute can be bound alone, and a null argument leaves
 * that part unchanged.
 */
@BindingAdapter(
    value = [
        "state",
        "loadingViewEmptyMessage"
    ],
    requireAll = false
)
fun LoadingView.setState(
    stateValue: LoadingState?,
    messageResId: Int?
) {
    stateValue?.let {
        // The state is shown only when it differs from currentState, so rebinding does not re-show
        // the same state.
        if (it != this.currentState) {
            this.showState(it)
        }
    }

    messageResId?.let {
        this.setTextLoadingViewEmptyMessage(it)
    }
}

@BindingAdapter(
    value = ["initialState"]
)
fun LoadingView.setInitialState(initialState: InitialState) {
    this.showInitialState(initialState)
}

@BindingAdapter(
    value = ["onReloadClick"]
)
fun LoadingView.setReloadClickAction(errorAction: (errorAction: OnErrorAction) -> Unit) {
    this.setReloadClickErrorAction(errorAction)
}
