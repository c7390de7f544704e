package com.privalix.modules.rmg.domain.repository.deeplink

/**
 * The deep link the app was opened with, kept until it has been followed.
 */
interface DeeplinkRepository {
    var deepLink: String?
}
