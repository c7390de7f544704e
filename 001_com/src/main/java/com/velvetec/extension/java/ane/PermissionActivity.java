/*
 * Asks at run time for fine and coarse location permissions and reports the outcome as an
 * "onRequestedPermissions" status event on a static extension context. A caller must assign that
 * context before starting the activity. On API 23 and above, if both permissions are already held,
 * or on any lower API, it reports "true" at once and finishes. Otherwise it requests both
 * permissions, and the event goes out from onRequestPermissionsResult. The context is cleared
 * after each report and in onDestroy, and when it is null only a log line is written.
 */
package com.velvetec.extension.java.ane;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Shared between the caller and this activity. It is set to null after every dispatch, so each
     * assignment gets at most one event.
     */
    public static VelveTecClientExtensionContext sExtensionContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Starting PermissionActivity...");

        // -1 if the target SDK version could not be read
        int targetSdkVersion = Helper.getTargetSdkVersion(this);
        Log.d(TAG, "TargetSdkVersion: " + targetSdkVersion);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions must be granted here. Fine granted with coarse denied falls through
            // to a new request.
            boolean grantedPermissions = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;

            if (grantedPermissions) {
                if (sExtensionContext != null) {
                    Log.d(
                            TAG,
                            "With targetSdk="
                                    + targetSdkVersion
                                    + ", checkSelfPermission() return true. Dispatch REQUESTED_PERMISSIONS event: true");
                    sExtensionContext.dispatchStatusEventAsync("onRequestedPermissions", "true");

                } else {
                    Log.d(TAG, "Null extension context");
                }

                sExtensionContext = null;
                finish();
            } else {
                // The activity stays open until the system calls onRequestPermissionsResult with
                // PERMISSION_REQUEST_CODE.
                requestPermissions(
                        new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        PERMISSION_REQUEST_CODE);
            }
        } else {
            // Permissions are granted at install time below API 23, so this branch reports "true"
            // without checking.
            if (sExtensionContext != null) {
                Log.d(TAG, "Below Marshmallow, there is no runtime permission. Dispatch REQUESTED_PERMISSIONS event: true");
                sExtensionContext.dispatchStatusEventAsync("onRequestedPermissions", "true");
            } else {
                Log.d(TAG, "Null extension context");
            }

            sExtensionContext = null;
            finish();
        }
    }

    /**
     * Reached only after requestPermissions, which runs only on API 23 and above.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "Called onRequestPermissionsResult()");

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty array, as when the request is interrupted, starts the result at false and
            // keeps it there.
            boolean mPermissionsGranted = permissions.length > 0;

            for (int i = 0; i < permissions.length; i++) {
                // Re-checks the current state instead of reading grantResults. With fine denied
                // and coarse granted, the loop breaks at index 0 and the result is "false".
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionsGranted = false;
                    break;
                }
            }

            if (sExtensionContext != null) {
                String result = mPermissionsGranted ? "true" : "false";
                Log.d(TAG, "Dispatch REQUESTED_PERMISSIONS event: " + result);
                sExtensionContext.dispatchStatusEventAsync("onRequestedPermissions", result);
            } else {
                Log.d(TAG, "Null extension context");
            }

            sExtensionContext = null;
        }

        // Runs for any request code. For a foreign code the context stays set until onDestroy
        // clears it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear extension context, if destroyed.
        sExtensionContext = null;
    }
}
