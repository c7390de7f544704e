/*
 * Names the destinations an app-update flow can navigate to, including a cancelled optional
 * update.
 */
package com.privalix.modules.appupdate.domain.model

enum class AppUpdateNavigationType
{
	OPTIONAL_UPDATE_FRAGMENT,
	OPTIONAL_UPDATE_FRAGMENT_CANCELLED,
	FORCE_UPDATE_FRAGMENT,
	OPEN_APP_IN_PLAY_STORE
}
