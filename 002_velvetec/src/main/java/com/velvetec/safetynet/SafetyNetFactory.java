/*
 * Picks a SafetyNet verifier for the device. Without Google Play Services it returns null;
 * otherwise it tries the SafetyNetClient variant and falls back to the GoogleApiClient variant
 * when that construction throws. The has* probes let callers test availability without building a
 * verifier.
 */
package com.velvetec.safetynet;

import android.content.Context;

import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;
import com.google.android.gms.safetynet.SafetyNet;

public final class SafetyNetFactory {

    public static BaseAttestationVerifier createVerifier(Context context) {
        if (!DeviceInfo.isGooglePlayServicesAvailable(context)) {
            VelveTecLogger.warn("Can not check SafetyNet. Details: Google Play Services on device is not available.");
            return null;
        }
        BaseAttestationVerifier verifier = createClientVerifier(context);
        if (verifier == null) {
            verifier = new SafetyNetApiVerifier(context);
        }
        return verifier;
    }

    public static boolean isSafetyNetAvailable(Context context) {
        return hasSafetyNetClient(context) || hasSafetyNetApi(context);
    }

    public static boolean hasSafetyNetApi(Context context) {
        try {
            // Loads the class of the SafetyNet.API object by name through the app's class loader;
            // any Error, such as a missing class, counts as unavailable.
            context.getClassLoader().loadClass(SafetyNet.API.getClass().getName());
            return true;
        } catch (Error | Exception ex) {
            VelveTecLogger.info("No SafetyNet 780 package found");
            return false;
        }
    }

    public static boolean hasSafetyNetClient(Context context) {
        try {
            // The returned client is discarded; only whether the call throws matters.
            SafetyNet.getClient(context);
            return true;
        } catch (Error | Exception ex) {
            VelveTecLogger.info("No SafetyNet 1101 package found");
            return false;
        }
    }

    static BaseAttestationVerifier createClientVerifier(Context context) {
        try {
            // Creating the client verifier fails when SafetyNetClient is not usable;
            // the caller then falls back to SafetyNet 780.
            return new SafetyNetClientVerifier(context);
        } catch (Error | Exception ex) {
            VelveTecLogger.info("Operator app included SafetyNet version below 11.0.1");
        }
        // Callers must handle null, which createVerifier does by switching to
        // SafetyNetApiVerifier.
        return null;
    }

}
