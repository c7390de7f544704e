/*
 * Holds two remote configuration key names and DEFAULT_MAPPINGS, which pairs each key with its
 * default value.
 */
package air.com.gan.orc.real.util

object RemoteConfigDefaults {

    const val KEY_ANDROID_LATEST_RELEASE = "key_android_latest_release"

    const val KEY_GEO_LICENCE = "key_geo_licence"

    val DEFAULT_MAPPINGS = mapOf(
        KEY_ANDROID_LATEST_RELEASE to "",
        KEY_GEO_LICENCE to "oceanResortCasino"
    )
}
