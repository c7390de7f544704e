/*
 * Carries no data; observers decide which permission to request.
 */
package com.privalix.modules.rmg.event.permission

import com.privalix.modules.common.event.base.LiveEvent

class RequestPermissionEvent : LiveEvent()
