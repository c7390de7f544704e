/*
 * Koin definition that returns a new Digest on every call, without resolving anything from the
 * scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.login.hash.Digest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DigestFactory : (Scope, ParametersHolder) -> Digest {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Digest = Digest()
}
