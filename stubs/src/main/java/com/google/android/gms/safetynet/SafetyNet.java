// Stand-in for Google Play services SafetyNet (com.google.android.gms:play-services-safetynet, not
// served): device attestation can't be had here. Only the client route exists, and it fails every
// attestation; the GoogleApiClient route (API, SafetyNetApi) is absent, as on a device without it.
package com.google.android.gms.safetynet;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class SafetyNet {
    /** Absent: no GoogleApiClient API is offered. */
    public static final Api<Api.ApiOptions.NoOptions> API = null;

    /** Absent together with API. */
    public static final SafetyNetApi SafetyNetApi = null;

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
