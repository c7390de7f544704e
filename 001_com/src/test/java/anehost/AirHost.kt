package anehost

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import com.adobe.fre.FREArray
import com.adobe.fre.FREExtension
import com.adobe.fre.FREObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The AIR runtime's part: one extension's context on an activity, its functions called by name. */
class AirHost(extension: FREExtension, activity: Activity, onEvent: (String, String) -> Unit = { _, _ -> }) {
    val events = mutableListOf<Pair<String, String>>()
    val context = extension.apply { initialize() }.createContext("").apply {
        attach(activity) { code, level -> events += code to level; onEvent(code, level) }
    }
    /** Taken once, as AIR does when it creates the context. */
    private val functions = context.functions

    /** ActionScript arguments: String, Double, a Map as an Object, a List as an Array. */
    fun call(name: String, vararg args: Any): FREObject? =
        functions.getValue(name).call(context, args.map(::toFre).toTypedArray())

    private fun toFre(value: Any): FREObject = when (value) {
        is String -> FREObject.newObject(value)
        is Double -> FREObject.newObject(value)
        is Map<*, *> -> FREObject.newObject(value.entries.associate { it.key as String to toFre(it.value!!) })
        is List<*> -> FREArray.newArray(*value.map { toFre(it!!) }.toTypedArray())
        else -> throw IllegalArgumentException("$value")
    }
}

/** The host's geocoder answers, by location (Robolectric's ShadowGeocoder answers per Geocoder instance). */
@Implements(Geocoder::class)
class HostGeocoder {
    companion object {
        val answers = mutableMapOf<Pair<Double, Double>, List<String>>()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOfNotNull(answers[latitude to longitude]?.let { lines ->
            Address(java.util.Locale.US).apply { lines.forEachIndexed(::setAddressLine) }
        }).take(maxResults)
}
