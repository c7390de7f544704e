/*
 * The update flow as its caller drives it: start it, run the check with version inputs and a
 * launcher for Play's update screen, report that screen's shown state and outcome, then finish a
 * downloaded flexible update.
 */
package com.privalix.modules.appupdate.domain.services

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle

interface AppUpdateService {
    fun startAppUpdateFlow()

    /**
     * startIntentSender launches Play's update screen: (intent, requestCode, fillInIntent,
     * flagsMask, flagsValues, extraFlags, options).
     */
    fun checkForAppUpdate(
        currentVersionCode: Int,
        latestRelease: String,
        startIntentSender: (IntentSender, Int, Intent?, Int, Int, Int, Bundle?) -> Unit
    )

    fun completeFlexibleUpdate()

    fun onPlayCoreUpdateResultOk()

    fun onPlayCoreUpdateResultCancelled()

    fun onPlayCoreUpdateUIShown()

    fun onPlayCoreUpdateUINotShown()
}
