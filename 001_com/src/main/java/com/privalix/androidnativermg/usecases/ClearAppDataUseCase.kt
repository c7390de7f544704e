/*
 * Deletes the app's cache directory recursively. Shared preferences are cleared only when that
 * whole deletion succeeds, and any exception yields false.
 */
package com.privalix.androidnativermg.usecases

import android.content.Context
import com.privalix.androidnativermg.koin.provideSharedPreferences
import java.io.File

class ClearAppDataUseCase(private val context: Context) {
    @Suppress("SwallowedException")
    fun clearCache(): Boolean {
        try {
            val cache = context.cacheDir
            if (deleteDir(cache)) {
                provideSharedPreferences(context).edit().clear().apply()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Children are removed before their parent, and the first child that fails stops the walk with
     * false, leaving the remaining entries in place. A null or nonexistent path returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (child in children) {
                val success = deleteDir(File(dir, child))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }
}
