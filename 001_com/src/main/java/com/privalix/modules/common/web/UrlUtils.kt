/*
 * Classifies URLs by plain substring checks and decides whether a link's host belongs to a base
 * URL's domain.
 */
package com.privalix.modules.common.web

import java.net.URI

object UrlUtils {

    /**
     * Only the depositMoney.do check ignores case; the other paths must match with exact case.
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
     * Compares the host of newUrl with the base host, ignoring case. Subdomains of the base host
     * also match.
     */
    fun isLinkFromDomain(newUrl: String, baseUrl: String): Boolean {
        // A URL that cannot be parsed, or one with no host, gives false instead of throwing.
        val host = runCatching { URI(newUrl).host }.getOrNull() ?: return false
        val domain = getDomainName(baseUrl)
        return host.equals(domain, true) || host.endsWith(".$domain", true)
    }

    fun getDomainName(url: String): String {
        var host = URI(url).host
        if (host.startsWith("www.")) {
            host = host.substring(4)
        }
        return host
    }
}
