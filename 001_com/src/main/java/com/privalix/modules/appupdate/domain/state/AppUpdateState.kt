package com.privalix.modules.appupdate.domain.state

/**
 * Where the app update flow stands: checking, no update, a Play Store prompt, or a step of the
 * in-app flexible update.
 */
sealed class AppUpdateState

object CheckForUpdate : AppUpdateState()
object UpdateNotNeeded : AppUpdateState()
object ShowPlayStoreForceUpdatePrompt : AppUpdateState()
object ShowPlayStoreOptionalUpdatePrompt : AppUpdateState()
object PlayStoreOptionalUpdatePromptCancelled : AppUpdateState()
object InAppFlexibleUpdateStarted : AppUpdateState()
object InAppFlexibleUpdateUserCancelled : AppUpdateState()
object InAppFlexibleUpdatePending : AppUpdateState()
object InAppFlexibleUpdateDownloading : AppUpdateState()
object InAppFlexibleUpdateDownloaded : AppUpdateState()
object InAppFlexibleUpdateInstalling : AppUpdateState()
object InAppFlexibleUpdateFailed : AppUpdateState()
object InAppFlexibleUpdateCancelled : AppUpdateState()
