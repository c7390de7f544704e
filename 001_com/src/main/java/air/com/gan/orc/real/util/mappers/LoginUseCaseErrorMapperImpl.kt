/*
 * Turns a numeric login error code into a localized message, looked up through StringResources.
 */
package air.com.gan.orc.real.util.mappers

import air.com.gan.orc.real.R
import com.privalix.androidnativermg.utils.mappers.LoginUseCaseErrorMapper
import com.privalix.modules.common.resources.StringResources

class LoginUseCaseErrorMapperImpl(
    val stringResources: StringResources
) : LoginUseCaseErrorMapper {

    /**
     * Codes 201 and 301 both give the account-suspended text. Any unlisted code, such as 500,
     * falls through to the generic credentials error.
     */
    override fun mapLoginErrorMessage(errorCode: Int):
            String = when (errorCode) {
        3 ->
            stringResources.get(R.string.error_login_expired)
        7 ->
            stringResources.get(R.string.account_suspended_max_login_attempts)
        201 ->
            stringResources.get(R.string.account_suspended)
        301 ->
            stringResources.get(R.string.account_suspended)
        202 ->
            stringResources.get(R.string.account_closed_error_message)
        else ->
            stringResources.get(R.string.error_credentials)
    }
}
