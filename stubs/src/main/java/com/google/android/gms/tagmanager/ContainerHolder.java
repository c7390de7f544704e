// Stands in for Google Tag Manager's ContainerHolder (play-services-tagmanager, not served): holds the
// container last loaded from the stand-in TagManager.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public class ContainerHolder implements Result {

	public interface ContainerAvailableListener {
		void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
	}

	private final TagManager tagManager;
	private final String containerId;
	private Container container;
	private Status status;
	private ContainerAvailableListener listener;

	ContainerHolder(TagManager tagManager, String containerId) {
		this.tagManager = tagManager;
		this.containerId = containerId;
		load();
	}

	private void load() {
		Map<String, String> values = tagManager.getPublishedContainer(containerId);
		if (values == null) {
			status = new Status(CommonStatusCodes.ERROR, "Container not found: " + containerId);
		} else {
			status = Status.RESULT_SUCCESS;
			container = new Container(containerId, System.currentTimeMillis(), values);
		}
	}

	@Override
	public Status getStatus() {
		return status;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		load();
		if (status.isSuccess() && listener != null) {
			// The listener runs at once on the caller's thread, with the refresh time as
			// containerVersion, unlike the library, which refreshes in the background and passes
			// the container's version.
			listener.onContainerAvailable(this, String.valueOf(container.getLastRefreshTime()));
		}
	}
}
