/*
 * A LiveEvent with no payload; its class alone is the message.
 */
package com.privalix.modules.appupdate.domain.event

import com.privalix.modules.common.event.base.LiveEvent

class PlayCoreFlexibleUpdateDownloadedEvent : LiveEvent()
