/*
 * Passes an optional Android Message to LiveEvent observers, and resultMsg may be null; as a plain
 * class, two events are equal only when they are the same instance.
 */
package com.privalix.modules.rmg.event

import android.os.Message
import com.privalix.modules.common.event.base.LiveEvent

class OpenSightLineDialogEvent(val resultMsg: Message?) : LiveEvent()
