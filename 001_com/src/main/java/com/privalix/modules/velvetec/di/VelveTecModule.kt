/*
 * Registers this feature's dependencies with Koin, with each definition created once per Koin
 * container on first request and wired by type. Each get() is resolved from definitions in any
 * loaded module when that instance is built, so the order of declarations here does not matter.
 */
package com.privalix.modules.velvetec.di

import com.privalix.modules.velvetec.data.api.VelveTecGanApiService
import com.privalix.modules.velvetec.domain.provider.VelveTecClientProvider
import com.privalix.modules.velvetec.domain.repository.PublicAddressRepository
import com.privalix.modules.velvetec.domain.repository.PublicAddressRepositoryImpl
import com.privalix.modules.velvetec.domain.service.VelveTecNetworkStateDataService
import com.privalix.modules.velvetec.domain.service.VelveTecServiceWorker
import com.privalix.modules.velvetec.domain.usecases.builder.VelveTecUseCaseBuilder
import com.privalix.modules.velvetec.domain.usecases.publicaddress.GetPublicAddressUseCase
import com.privalix.modules.velvetec.domain.usecases.publicaddress.SetPublicAddressUseCase
import com.privalix.modules.velvetec.domain.utils.VelveTecUtils
import com.privalix.modules.common.resources.StringResources
import org.koin.dsl.module

val velveTecModule =
    module {
        single { VelveTecGanApiService(get(), get()) }
        single { VelveTecServiceWorker(get()) }
        single { VelveTecClientProvider(get()) }
        single { VelveTecUtils(get()) }
        single {
            // Each of the six get() calls is matched to a constructor parameter by its declared
            // type.
            VelveTecUseCaseBuilder(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }
        single { VelveTecNetworkStateDataService() }

        // The explicit type means the instance is registered under the interface, so it is
        // injected wherever PublicAddressRepository is requested.
        single<PublicAddressRepository> {
            PublicAddressRepositoryImpl()
        }
        single {
            SetPublicAddressUseCase(
                get(),
                get(),
            )
        }
        single {
            GetPublicAddressUseCase(
                get(),
            )
        }
        single{
            StringResources(get())
        }
    }
