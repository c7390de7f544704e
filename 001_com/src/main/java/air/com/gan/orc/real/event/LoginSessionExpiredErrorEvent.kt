package air.com.gan.orc.real.event

import com.privalix.modules.common.event.base.LiveEvent

/**
 * The login session ended before the login was finished, so the screen has to be left.
 */
data class LoginSessionExpiredErrorEvent(val title: String? = null, val message: String) : LiveEvent()
