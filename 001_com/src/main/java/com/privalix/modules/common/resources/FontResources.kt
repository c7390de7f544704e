package com.privalix.modules.common.resources

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Callers load fonts through this rather than taking a Context themselves.
 */
class FontResources(private val context: Context) {

    fun get(@FontRes resourceId: Int): Typeface {
        return ResourcesCompat.getFont(context, resourceId) ?: Typeface.DEFAULT
    }
}
