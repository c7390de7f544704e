package com.privalix.modules.environment.service

/**
 * The base URL of the operator's server that the web views and API clients use; it ends with "/".
 */
interface UrlDataService {
    var baseUrl: String
}
