package com.privalix.modules.common.resources

import android.content.Context

/**
 * Gets string resources and formats them accordingly.
 *
 * @property context contains information necessary to get a things like localized strings
 */
class StringResources(private val context: Context) {

    /**
     * Helper function to get a string resource.
     *
     * @param resourceId The identifier of the string
     * @param args the variable number of formatting arguments to insert into the string
     * @return The localized, formatted string
     */
    fun get(resourceId: Int, vararg args: Any): String {
        // The spread operator passes each argument as its own format argument rather than passing
        // the array as a single argument.
        return context.getString(resourceId, *args)
    }

    /**
     * Helper function to get a quantity string, such as "1 minute", or "3 minutes".
     *
     * @param resourceId The identifier of the string
     * @param count The number indicating whether the singular or plural version of the string should be used
     * @param args the variable number of formatting arguments to insert into the string
     * @return The localized, formatted string
     */
    fun quantityText(resourceId: Int, count: Int, vararg args: Any): String {
        // count only chooses the plural form; to show the number it must also be passed in args,
        // e.g. quantityText(id, 3, 3).
        return context.resources.getQuantityString(resourceId, count, *args)
    }
}
