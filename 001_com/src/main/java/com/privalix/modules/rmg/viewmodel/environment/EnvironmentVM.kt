package com.privalix.modules.rmg.viewmodel.environment

import androidx.lifecycle.MutableLiveData
import com.privalix.androidnativermg.domain.BuildConfigField
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.rmg.models.environment.EnvironmentModel

/**
 * The environment picker: which server the app talks to, and whether the lobby opens the games
 * test page. baseUrls lists the servers offered; by default only the one set now.
 */
class EnvironmentVM(
    private val urlDataService: UrlDataService,
    private val stateDataService: StateDataService,
    buildConfigField: BuildConfigField,
    private val baseUrls: List<String> = listOf(urlDataService.baseUrl)
) : BaseViewModel() {

    // An item's id is its position plus one, as view ids must be positive.
    val environmentList = ArrayList(baseUrls.mapIndexed { index, url ->
        EnvironmentModel(id = index + 1, name = url, isSelected = url == urlDataService.baseUrl)
    })

    val isGamesSwitchVisible = true

    val appVersion = "${buildConfigField.appVersionName} (${buildConfigField.appVersionCode})"

    val isGamesTest = MutableLiveData(stateDataService.isGamesTestPageChecked)

    private var selectedId = environmentList.firstOrNull { it.isSelected }?.id

    fun setSelectedEnvironment(id: Int) {
        selectedId = id
    }

    fun storeIsGamesTestChecked(isChecked: Boolean) {
        stateDataService.isGamesTestPageChecked = isChecked
    }

    fun onEnvironmentSelected() {
        environmentList.firstOrNull { it.id == selectedId }?.let { urlDataService.baseUrl = it.name }
        publish(NavigationEvent(Navigation.SET_NAVIGATOR))
    }
}
