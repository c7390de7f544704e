/*
 * Classifies whether an update is needed and, if so, whether it is optional or forced.
 */
package com.privalix.modules.appupdate.domain.model

enum class AppUpdateType
{
	NOT_NEEDED,
	OPTIONAL,
	FORCE
}
