/*
 * Gives UrlDataService a fixed starting base URL that callers may reassign.
 */
package com.privalix.androidnativermg.service

import com.privalix.modules.environment.service.UrlDataService

class UrlDataServiceImpl : UrlDataService {
  override var baseUrl: String = "https://www.operator.example/"
}
