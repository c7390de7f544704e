package air.com.gan.orc.real.event

import com.privalix.modules.common.event.base.LiveEvent
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

/**
 * The login asks for the answers to two security questions before it goes on.
 */
data class SecurityQuestionsEvent(val challenge: LoginAuthenticationResult.StrongAuthenticationChallenge) : LiveEvent()
