/*
 * Maps two-factor authentication failures to user-facing text. Known codes get fixed localized
 * strings, while other failures use the server message or fall back to a default string. A generic
 * error with code 504 yields an empty string.
 */
package air.com.gan.orc.real.util.mappers

import air.com.gan.orc.real.R
import com.privalix.androidnativermg.utils.mappers.TokenUseCaseErrorMapper
import com.privalix.modules.common.resources.StringResources

class TokenUseCaseErrorMapperImpl(
    private val strings: StringResources
) : TokenUseCaseErrorMapper {
    /**
     * For an unmatched code, a null or empty message becomes the token-incorrect string, while a
     * non-empty message is returned as is, such as "Bad token" with code 400.
     */
    override fun mapTwoFactorErrorMessage(code: Int?, message: String?):
            String? = when (code) {
        ERROR_CODE_TOKEN_EXPIRED ->
            strings.get(R.string.strong_authentication_error_token_expired)
        ERROR_CODE_LOGIN_EXPIRED ->
            strings.get(R.string.error_session_expired)
        ERROR_CODE_TOO_MANY_2FA_ATTEMPTS ->
            strings.get(R.string.account_suspended_2fa)
        else ->
            message.orEmpty().ifEmpty {
                strings.get(R.string.strong_authentication_error_token_incorrect)
            }
    }

    override fun mapTwoFactorGenericError(message: String?, code: Int?): String? {
        // 504 yields an empty message
        return if (code == 504) {
            ""
        } else {
            mapTwoFactorGenericErrorMessage(message)
        }
    }

    override fun mapTwoFactorNetworkErrorMessage(): String {
        return strings.get(R.string.error_no_internet)
    }

    /**
     * Null and empty descriptions both become the credentials error text, so this never returns
     * null even though the type allows it.
     */
    private fun mapTwoFactorGenericErrorMessage(errorDescription: String?): String? {
        return errorDescription.orEmpty().ifEmpty {
            strings.get(R.string.error_credentials)
        }
    }

    companion object {
        const val ERROR_CODE_TOKEN_EXPIRED = 401
        const val ERROR_CODE_LOGIN_EXPIRED = 3
        const val ERROR_CODE_TOO_MANY_2FA_ATTEMPTS = 302
    }
}
