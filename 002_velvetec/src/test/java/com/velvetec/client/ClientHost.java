/*
 * Test helper that sets up the Robolectric application the way a host app would be. It grants the
 * fine and coarse location permissions and puts the Play services version into the manifest
 * metadata. newClient then builds a VelveTecClient on that application.
 */
package com.velvetec.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.RuntimeEnvironment;

/**
 * What the host app gives the SDK: the location permissions and the Play services version entry
 * its merged manifest carries.
 */
final class ClientHost {
    static VelveTecClient newClient() throws Exception {
        return new VelveTecClient(host());
    }

    static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The metadata may be null when the manifest declares none, so a bundle is created before
        // the entry is added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        return app;
    }
}
