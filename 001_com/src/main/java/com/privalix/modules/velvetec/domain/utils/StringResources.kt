/*
 * Wraps a Context to resolve plain and plural string resources, passing any extra arguments as
 * format arguments; for plurals, count selects the form.
 */
package com.privalix.modules.velvetec.domain.utils

import android.content.Context

class StringResources(private val context: Context) {

    fun get(resourceId: Int, vararg args: Any): String {
        return context.getString(resourceId, *args)
    }

    fun quantityText(resourceId: Int, count: Int, vararg args: Any): String {
        return context.resources.getQuantityString(resourceId, count, *args)
    }

}
