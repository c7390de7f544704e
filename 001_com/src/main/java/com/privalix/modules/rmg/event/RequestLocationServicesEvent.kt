/*
 * Wraps a Play services ResolvableApiException in a LiveEvent; the field is nullable, so observers
 * must handle an event with no exception.
 */
package com.privalix.modules.rmg.event

import com.privalix.modules.common.event.base.LiveEvent
import com.google.android.gms.common.api.ResolvableApiException

data class RequestLocationServicesEvent(val resolvableApiException: ResolvableApiException?) : LiveEvent()
