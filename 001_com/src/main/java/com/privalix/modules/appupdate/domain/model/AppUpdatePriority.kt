/*
 * Ranks update urgency by an integer, from 0 for skip up to 2 for forced.
 */
package com.privalix.modules.appupdate.domain.model

enum class AppUpdatePriority(val priority: Int)
{
	SKIP(0),
	OPTIONAL(1),
	FORCE(2)
}
