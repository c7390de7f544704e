/*
 * Keeps one shared set of permission state for the app: a list of permissions to request, a
 * launcher registered by a fragment, and a swappable build-version check. A fragment first calls
 * requestPermissions to register the launcher, and then handlePermissions adds the location
 * permissions, launches the request and empties the list. The result callback sorts each refused
 * permission into DENIED or EXPLAINED by whether a rationale should be shown.
 * handlePermissionsDenied and handlePermissionsExplained turn such a list into a Result that
 * carries a localized summary for a dialog.
 */
package com.privalix.androidnativermg.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.utils.buildversion.BuildVersionProvider
import com.privalix.androidnativermg.utils.buildversion.BuildVersionProviderObj

object PermissionHelper {
    const val DENIED = "DENIED"
    const val EXPLAINED = "EXPLAINED"

    const val notificationPermission = Manifest.permission.POST_NOTIFICATIONS

    /**
     * Only handlePermissionsDenied and handlePermissionsExplained read this, to choose the
     * Bluetooth branch, and setBuildVersionProvider can replace it.
     */
    private var buildVersionProvider: BuildVersionProvider = BuildVersionProviderObj

    val foregroundLocationPermissions by lazy { initRequiredLocationPermissions() }
    private val bluetoothPermission by lazy { initAdditionalBluetoothPermissions() }
    val cameraPermission by lazy { initCameraPermission() }
    const val backgroundLocationPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION


    /** All permissions that are currently requested **/
    var allNeededPermissions = arrayOf<String>()

    /**
     * This is lateinit, so calling handlePermissions before any requestPermissions throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>
    private var backgroundPermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * These are the outcomes the handle functions return for the UI; the string fields come from
     * getMissingPermissionsAsString.
     */
    sealed class Result {
        data class ShowPermissionNeededDialog(val missingPermissions: String) : Result()
        data class ShowPermissionDeniedDialog(val missingPermissions: String) : Result()
        object ShowLocationRequiredDialog : Result()
        object InitLocationCheck : Result()
        object BluetoothLocationPermissionsDenied : Result()
    }

    fun setBuildVersionProvider(provider: BuildVersionProvider) {
        buildVersionProvider = provider
    }

    private fun initAdditionalBluetoothPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
    }

    val bluetoothPermissions: Array<String> get() = bluetoothPermission
    val locationPermissions: Array<String> get() = foregroundLocationPermissions

    private fun initRequiredLocationPermissions() = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun initCameraPermission() = Manifest.permission.CAMERA

    fun addPermissions(vararg permissions: String?) {
        // Nulls are dropped and distinct keeps the first occurrence in order, so for example
        // [CAMERA] plus (FINE, null, CAMERA) gives [CAMERA, FINE].
        allNeededPermissions = (allNeededPermissions + permissions.filterNotNull()).distinct().toTypedArray()
    }

    fun removePermissions(vararg permissions: String?) {
        // List minus removes every occurrence of each given permission, and names not in the list
        // are ignored.
        allNeededPermissions = (allNeededPermissions.toList() - permissions.filterNotNull()).toTypedArray()
    }

    fun clearPermissions() { allNeededPermissions = arrayOf() }

    /** Returns all permissions the user has denied **/
    fun getDeniedPermissions(context: Context) = allNeededPermissions.filter {
        // Each permission is checked on its own, so the result is the refused subset in the list's
        // order.
        hasPermissions(context, it).not()
    }.toTypedArray()

    /**
     * all() is true for no arguments, so a call with an empty vararg reports granted.
     */
    fun hasPermissions(context: Context, vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun launchPermissionSettings(context: Context, intent: Intent? = null) {
        // A passed intent is reused, but its action and data are overwritten so that it opens this
        // app's details screen in Settings.
        val settingsIntent = (intent ?: Intent()).apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
        ContextCompat.startActivity(context, settingsIntent, null)
    }

    /**
     * This is true only when a rationale is due for both FINE and COARSE, and false if just one
     * needs it.
     */
    private fun Activity.shouldShowRationaleForLocation() = this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
        this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)

    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String) = when {
        // Both location permissions share the combined rationale check above.
        locationPermissions.contains(permission) -> activity.shouldShowRationaleForLocation()
        permission == cameraPermission -> activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
        else -> activity.shouldShowRequestPermissionRationale(permission)
    }

    fun hasForegroundLocationPermissions(context: Context): Boolean {
        return hasPermissions(
            context,
            *foregroundLocationPermissions
        )
    }

    fun hasBackgroundLocationPermission(context: Context): Boolean {
        return hasPermissions(context, backgroundLocationPermission)
    }

    /**
     * This checks only the foreground pair, the same check as hasForegroundLocationPermissions,
     * and ignores background location.
     */
    fun hasLocationPermissions(context: Context): Boolean {
        return hasPermissions(
            context,
            *foregroundLocationPermissions
        )
    }

    /**
     * The lambdas are crossinline because they run later inside the result callback. AndroidX
     * requires the registration to happen during the fragment's initialization, before it is
     * started.
     */
    inline fun Fragment.requestMultiplePermissions(
        activity: Activity,
        crossinline onAllGranted: () -> Unit = {},
        crossinline onDenied: (List<String>) -> Unit = {},
        crossinline onExplained: (List<String>) -> Unit = {}
    ): ActivityResultLauncher<Array<String>> {
        return registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.all { it }) {
                onAllGranted()
            } else {
                // Split the refused permissions by whether a rationale should be shown for them
                val deniedPermissions = result.filterValues { granted -> !granted }.keys.groupBy { permission ->
                    if (shouldShowRequestPermissionRationale(activity, permission)) EXPLAINED else DENIED
                }
                // Each callback fires only if its group exists, so both can fire for one result;
                // e.g. {FINE:false, CAMERA:false} may send FINE to onExplained and CAMERA to
                // onDenied.
                deniedPermissions[DENIED]?.let { onDenied(it) }
                deniedPermissions[EXPLAINED]?.let { onExplained(it) }
            }
        }
    }

    fun Fragment.requestPermissions(
        activity: Activity,
        onAllGranted: () -> Unit = {},
        onDenied: (List<String>) -> Unit = {},
        onExplained: (List<String>) -> Unit = {}
    ) {
        // This overwrites the single shared launcher, so the fragment that called last is the one
        // handlePermissions launches.
        permissionsLauncher = requestMultiplePermissions(activity, onAllGranted, onDenied, onExplained)
    }

    fun Fragment.requestBackgroundPermissions(
        activity: Activity,
        onAllGranted: () -> Unit = {},
        onExplained: (List<String>) -> Unit = {}
    ) {
        // No onDenied is passed, so refusals without a rationale reach only the empty default.
        backgroundPermissionLauncher = requestMultiplePermissions(activity, onAllGranted, onExplained = onExplained)
    }

    fun handlePermissionGranted(context: Context): Result {
        // This re-checks only foreground location, whatever else was requested.
        return if (hasLocationPermissions(context)) {
            Result.InitLocationCheck
        } else {
            Result.ShowLocationRequiredDialog
        }
    }

    fun handlePermissions() {
        // Location is always added, so the launch is never empty. distinct keeps any location
        // permission that was already queued from appearing twice.
        addPermissions(*locationPermissions)
        permissionsLauncher.launch(allNeededPermissions)
        // Clearing after launch means the next request starts from only what is added before it.
        clearPermissions()
    }

    /**
     * On Android 12 and above, any Bluetooth entry wins: [BLUETOOTH_SCAN, CAMERA] gives
     * BluetoothLocationPermissionsDenied. Below 12, the result is always the denied dialog.
     */
    fun handlePermissionsDenied(context: Context, deniedPermissions: List<String>): Result = with(PermissionHelper) {
        return when {
            buildVersionProvider.isAndroid12AndAbove() -> {
                when (deniedPermissions.any { bluetoothPermissions.contains(it) }) {
                    true -> Result.BluetoothLocationPermissionsDenied
                    false -> Result.ShowPermissionDeniedDialog(
                        getMissingPermissionsAsString(
                            context,
                            deniedPermissions
                        )
                    )
                }
            }

            else -> Result.ShowPermissionDeniedDialog(
                getMissingPermissionsAsString(
                    context,
                    deniedPermissions
                )
            )
        }
    }

    /**
     * This mirrors handlePermissionsDenied but yields ShowPermissionNeededDialog for the
     * non-Bluetooth cases.
     */
    fun handlePermissionsExplained(context: Context, deniedPermissions: List<String>): Result = with(PermissionHelper) {
        return when {
            buildVersionProvider.isAndroid12AndAbove() -> {
                when (deniedPermissions.any { bluetoothPermissions.contains(it) }) {
                    true -> Result.BluetoothLocationPermissionsDenied
                    false -> Result.ShowPermissionNeededDialog(
                        getMissingPermissionsAsString(
                            context,
                            deniedPermissions
                        )
                    )
                }
            }

            else -> Result.ShowPermissionNeededDialog(
                getMissingPermissionsAsString(
                    context,
                    deniedPermissions
                )
            )
        }
    }

    /**
     * This builds one line per category: location appears once however many location permissions
     * are listed, and camera appears once. Other permissions such as Bluetooth add nothing. For
     * example, [FINE, COARSE, CAMERA] gives the location string, a newline, then the camera
     * string.
     */
    fun getMissingPermissionsAsString(context: Context, permissions: List<String>): String {
        var missingPermissions = ""
        if (permissions.any { locationPermissions.contains(it) }) {
            missingPermissions += context.getString(
                R.string.perm_location
            ) + "\n"
        }

        if (permissions.contains(PermissionHelper.cameraPermission))
            missingPermissions += context.getString(
                R.string.perm_camera
            ) + "\n"

        // trim drops the trailing newline that the last appended line leaves.
        return missingPermissions.trim()
    }

    /**
     * Checks for the foreground location permissions (both COARSE and FINE) and requests them
     * if they are not granted and no rationale has to be shown.
     *
     * @param activity [Activity] form which you want to check for location permissions
     * @param onContinueWithLocation Callback invoked if the foreground location permissions are granted
     * @param onLocationError Callback invoked if the permissions are missing and a rationale should be shown
     * @param requestCode [Int] request num for the [ActivityCompat.requestPermissions]
     */
    fun checkForLocationPermissions(
        activity: Activity,
        onContinueWithLocation: () -> Unit,
        onLocationError: () -> Unit,
        requestCode: Int
    ) {
        when {
            // If only one of FINE or COARSE needs a rationale, the request is made again instead
            // of calling onLocationError.
            !hasForegroundLocationPermissions(activity) -> {
                when (activity.shouldShowRationaleForLocation()) {
                    true -> onLocationError()
                    // The outcome arrives in the activity's onRequestPermissionsResult under
                    // requestCode, not through any callback here.
                    false -> ActivityCompat.requestPermissions(
                        activity, foregroundLocationPermissions, requestCode
                    )
                }
            }

            else -> { onContinueWithLocation() /* Location already granted */ }
        }
    }
}
