package com.privalix.modules.common.resources

import android.content.Context
import androidx.annotation.RawRes

/**
 * Reads raw resources as text; throws IOException when the resource can't be read.
 */
class RawResources(private val context: Context) {

    fun get(@RawRes resourceId: Int): String {
        return context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() }
    }
}
