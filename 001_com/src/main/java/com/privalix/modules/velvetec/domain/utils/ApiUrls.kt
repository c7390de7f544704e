package com.privalix.modules.velvetec.domain.utils

/**
 * Relative paths with no leading slash, so each resolves against the service base URL.
 */
object ApiUrls {

    const val URL_CHECK_PUBLIC_IP = "api/players/ip_address"

    // VelveTec Default License
    const val URL_GEO_DEFAULT_LICENSE = "velvetec/service/license"

    // VelveTec Check
    const val URL_GEO_LICENSE_CHECK = "velvetec/service/check"

    // VelveTec Submit
    const val URL_GEO_LICENSE_SUBMIT = "velvetec/service/submit"

    // VelveTec Get NewLicense
    const val URL_GEO_NEW_LICENSE = "velvetec/service/newlicense"

}
