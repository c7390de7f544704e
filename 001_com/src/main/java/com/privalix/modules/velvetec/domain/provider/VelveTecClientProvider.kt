/*
 * Exposes the VelveTec client singleton through an injectable class, so that callers receive any
 * DependenciesNotFoundException or PermissionNotGrantedException raised while the client is
 * obtained.
 */
package com.privalix.modules.velvetec.domain.provider

import android.content.Context

import com.velvetec.client.DependenciesNotFoundException
import com.velvetec.client.VelveTecClient
import com.velvetec.client.PermissionNotGrantedException

class VelveTecClientProvider(
    private val context: Context,
) {
    @Throws(DependenciesNotFoundException::class, PermissionNotGrantedException::class)
    fun getVelveTecClient(): VelveTecClient {
        // this could throw DependenciesNotFoundException or PermissionNotGrantedException
        return VelveTecClient.getInstance(context)
    }
}
