/*
 * Fills buildConfigs from the URL and state services each time the owner's lifecycle reaches
 * onCreate, and asks for the sheet to close through a navigation event. The rows are read only in
 * onCreate, so later changes in either service show only after onCreate runs again.
 */
package com.privalix.androidnativermg.ui.dialog.debug

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import com.privalix.androidnativermg.model.debug.DebugModel
import com.privalix.modules.common.adapter.RecyclerItem
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.common.usecase.GetScreenTypeUseCase
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.UrlDataService

/**
 * The debug sheet's rows: the environment values first; subclasses add their own in onCreate.
 */
open class DebugBottomSheetVM(
  private val urlDataService: UrlDataService,
  private val stateDataService: StateDataService,
  protected val getScreenTypeUseCase: GetScreenTypeUseCase,
) : BaseViewModel() {

  /**
   * Each clear and add notifies whatever is bound to this list.
   */
  val buildConfigs = ObservableArrayList<RecyclerItem>()

  override fun onCreate(owner: LifecycleOwner) {
    // Clearing first keeps a repeated onCreate from doubling the rows. An overriding subclass has
    // to add its rows after calling this, or the clear drops them.
    buildConfigs.clear()
    buildConfigs.add(DebugModel("Base URL", urlDataService.baseUrl))
    buildConfigs.add(DebugModel("Games test page", stateDataService.isGamesTestPageChecked.toString()))
  }

  fun onDismissClicked() {
    // Closing is left to whatever observes this view model's navigation events.
    publish(NavigationEvent(Navigation.CLOSE))
  }
}
