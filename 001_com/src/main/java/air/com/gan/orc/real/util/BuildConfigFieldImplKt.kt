package air.com.gan.orc.real.util

import org.koin.core.module.Module
import org.koin.dsl.module

val buildConfigFieldModule: Module = module {

    // Koin binds this singleton to the concrete type only, not to its interfaces.
    single {
        BuildConfigFieldImpl()
    }
}
