/*
 * Carries an AppUpdateNavigationType. As a data class, two events with the same type are equal.
 */
package com.privalix.modules.appupdate.domain.event

import com.privalix.modules.appupdate.domain.model.AppUpdateNavigationType
import com.privalix.modules.common.event.base.LiveEvent

data class AppUpdateNavigationEvent(val type: AppUpdateNavigationType) : LiveEvent()
