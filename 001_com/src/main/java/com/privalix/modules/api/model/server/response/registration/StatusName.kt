/*
 * Six status names, kept as plain enum constants with no attached values.
 */
package com.privalix.modules.api.model.server.response.registration

enum class StatusName {
    LOGGED_IN,
    REGISTERED,
    CHALLENGE,
    SENT_2FA_CODE,
    UPDATED,
    VERIFIED
}
