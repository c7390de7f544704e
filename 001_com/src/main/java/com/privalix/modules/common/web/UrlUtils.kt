package com.privalix.modules.common.web

import java.net.URI

object UrlUtils {

    /**
     * Plain substring checks, so these page names also match inside paths or query strings. Only
     * depositMoney.do ignores case.
     */
    fun isUrlTracked(url: String): Boolean =
        url.contains("promotions.shtml") ||
                url.contains("responsible-gaming.shtml") ||
                url.contains("depositMoney.do", true) ||
                url.contains("accountWagers.do") ||
                url.contains("account-history.shtml")


    fun isUrlPayPalDeposit(url: String): Boolean =
        url.contains("sandbox.paypal", true)

    fun isUrlOtherBankDeposit(url: String): Boolean =
        url.contains("sandbox.paywithmybank", true)

    fun isUrlTrustlyDeposit(url: String): Boolean =
        url.contains("trustly", true)

    /**
     * This is a containment test, not host equality. newUrl matches if the base host appears
     * anywhere in it, ignoring case.
     */
    fun isLinkFromDomain(newUrl: String, baseUrl: String): Boolean {
        return newUrl.contains(getDomainName(baseUrl), true)
    }

    fun getDomainName(url: String): String {
        var host = URI(url).host
        if (host.startsWith("www.")) {
            host = host.substring(4)
        }
        return host
    }
}
