/*
 * Collects call-site settings through chained setters and, in build, tries to obtain the VelveTec
 * client and construct the full use case with the injected collaborators. If any step throws,
 * build returns a fallback use case instead. The fallback holds the exception and reports it
 * through the same listener. scope, region and listener must be set before build is called.
 */
package com.privalix.modules.velvetec.domain.usecases.builder

import com.privalix.modules.velvetec.data.api.VelveTecGanApiService
import com.privalix.modules.velvetec.domain.definitions.VelveTecListener
import com.privalix.modules.velvetec.domain.definitions.VelveTecUseCaseDefinition
import com.privalix.modules.velvetec.domain.provider.VelveTecClientProvider
import com.privalix.modules.velvetec.domain.service.VelveTecNetworkStateDataService
import com.privalix.modules.velvetec.domain.service.VelveTecServiceWorker
import com.privalix.modules.velvetec.domain.usecases.VelveTecUseCase
import com.privalix.modules.velvetec.domain.usecases.VelveTecUseCaseFallback
import com.privalix.modules.velvetec.domain.utils.VelveTecUtils
import com.privalix.modules.common.resources.StringResources

import kotlinx.coroutines.CoroutineScope

/**
 * This is a basic builder pattern that constructs one of two
 * VelveTec use cases - depending on whether an exception is thrown at construction
 * or not (in the build() method).
 */
class VelveTecUseCaseBuilder(
    private val velveTecUtils: VelveTecUtils,
    private val velveTecServiceWorker: VelveTecServiceWorker,
    private val velveTecGanApiService: VelveTecGanApiService,
    private val velveTecClientProvider: VelveTecClientProvider,
    private val velveTecNetworkStateService: VelveTecNetworkStateDataService,
    private val stringResources: StringResources,
) {
    // Using lateinit leads to runtime errors if these are not populated before build()

    private lateinit var scope: CoroutineScope
    /**
     * Both branches of build use this listener, so if it is unset, the fallback branch throws as
     * well.
     */
    private lateinit var listener: VelveTecListener
    /**
     * Held as a supplier, so the use case can read the region when it needs it rather than a value
     * fixed at build time.
     */
    private lateinit var region: () -> String
    private var baseUrl: String? = null // Optional

    /**
     * Each setter returns this builder so calls can chain, for example builder.scope(s).region { r
     * }.listener(l).build().
     */
    fun scope(value: CoroutineScope) = this.also { this.scope = value }
    fun baseUrl(value: String) = this.also { this.baseUrl = value }
    fun region(value: () -> String) = this.also { this.region = value }
    fun listener(value: VelveTecListener) = this.also { this.listener = value }

    fun build(): VelveTecUseCaseDefinition {
        // The catch takes any Exception, not only the two client exceptions, so an unset scope or
        // region, or a failing constructor, also yields the fallback.
        return try {
            VelveTecUseCase(
                scope = scope,
                region = region,
                velveTecUtils = velveTecUtils,
                velveTecClientProvider.getVelveTecClient(),
                velveTecServiceWorker = velveTecServiceWorker,
                velveTecGanApiService = velveTecGanApiService,
                listener = listener,
                networkStateService = velveTecNetworkStateService,
                strings = stringResources,
            )
        } catch (e: Exception) {
            // The fallback reports this exception's message to the listener on every checkVelveTec
            // call.
            VelveTecUseCaseFallback(
                velveTecClientException = e,
                listener = listener,
                stringResources = stringResources,
            )
        }
    }
}
