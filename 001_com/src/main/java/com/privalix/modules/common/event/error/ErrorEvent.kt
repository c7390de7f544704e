/*
 * An event carrying an error's text; the title may be left out.
 */
package com.privalix.modules.common.event.error

import com.privalix.modules.common.event.base.LiveEvent

data class ErrorEvent(val title: String? = null, val message: String?) : LiveEvent()
