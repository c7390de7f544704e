package com.velvetec.location;

import android.os.Handler;

import com.velvetec.client.BaseVelveTecClient;
import com.velvetec.client.GeoResponse;
import com.velvetec.client.PermissionNotGrantedException;

public class ConfiguredTracker extends LocationScanner {

	protected GeoResponse config = null;

	public ConfiguredTracker(final Handler handler,
			final BaseVelveTecClient client)
			throws PermissionNotGrantedException {
		super(handler, client);
	}

	public void setConfig(GeoResponse config) {
		this.config = config;
	}

	/**
	 * setConfig must run first; with a null config this throws NullPointerException.
	 */
	public void startWithConfig() {
		start(config.isWifiOnly(), !config.isOffline(), config.getCellCount());
	}

	@Override
	protected boolean startGpsUpdates() throws PermissionNotGrantedException {
		// GPS updates start only when the config's isBluetoothScan flag is set.
		return config.isBluetoothScan() ? super.startGpsUpdates() : false;
	}
}
