package com.privalix.modules.common.event

/**
 * Where a navigation event leads. An enum, so it can also travel in a navigation Bundle.
 */
enum class Navigation {
    BASE_URL,
    SET_NAVIGATOR,
    UNKNOWN_URL,
    LOGIN,
    LOGOUT,
    CREATE_ACCOUNT,
    FORGOT_PASSWORD,
    TERMS_AND_CONDITIONS,
    RESPONSIBLE_GAMING,
    HISTORY,
    DEPOSIT,
    REALITY_CHECK,
    CONTINUE,
    DEEP_LINK,
    CUSTOM_TAB,
    OPEN_EMAIL,
    OPEN_PHONE,
    ENVIRONMENT_DIALOG,
    BIOMETRIC_PROMPT,
    BACK,
    CLOSE,
    POP_BACKSTACK,
}
