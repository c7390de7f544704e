package air.com.gan.orc.real.event

import com.privalix.modules.common.event.base.LiveEvent

/**
 * The geolocation check failed; the game cannot be played.
 */
data class GeoComplyErrorEvent(val title: String? = null, val message: String) : LiveEvent()
