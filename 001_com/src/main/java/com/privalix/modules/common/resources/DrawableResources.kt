package com.privalix.modules.common.resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Callers load drawables through this rather than taking a Context themselves.
 */
class DrawableResources(private val context: Context) {

    fun get(@DrawableRes resourceId: Int): Drawable {
        return ContextCompat.getDrawable(context, resourceId)!!
    }
}
