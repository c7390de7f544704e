package air.com.gan.orc.real.util

import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

val buildConfigFieldModule: Module = module {

    // Koin binds this singleton to the concrete type and to both BuildConfigField interfaces.
    single {
        BuildConfigFieldImpl()
    } binds arrayOf(BuildConfigField::class, com.privalix.androidnativermg.domain.BuildConfigField::class)
}
