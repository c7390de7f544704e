package com.privalix.modules.environment.service

/**
 * The environment settings the app keeps between runs.
 */
interface StateDataService {
    var isGamesTestPageChecked: Boolean
}
