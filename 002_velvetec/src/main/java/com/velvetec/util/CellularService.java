/*
 * Variant of the true-IP request that reports under its own service name and message type. A
 * factory picks which subclass to build from platform support. Failures reach the handler as code
 * 203 with no body. Its task can open the URL through a given network instead of the default
 * route.
 */
package com.velvetec.util;

import android.annotation.SuppressLint;
import android.net.Network;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public abstract class CellularService extends TrueIpRequest {

	public static CellularService create() {
		// Returns null when neither probe kind is supported, so callers must check the result
		// before calling start.
		if (AndroidVersion.supportsNetworkProbe()) {
			return new NetworkProbe();
		} else if (AndroidVersion.supportsFallbackNetworkProbe()) {
			return new FallbackNetworkProbe();
		}
		return null;
	}

	@Override
	protected String getServiceName() {
		return "TrueIp over cellular Service";
	}

	@Override
	protected int getMessageType() {
		return 118;
	}

	protected void reportFailure() {
		sendResult(null, 203);
	}

	@SuppressLint("StaticFieldLeak")
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected class NetworkRequestTask extends RequestTask<Network> {
		@Override
		protected URLConnection openConnection(Network param, @NonNull URL url) throws IOException {
			// A null network falls back to the base class, which opens the URL the default way.
			return param != null ? param.openConnection(url) : super.openConnection(null, url);
		}
	}
}
