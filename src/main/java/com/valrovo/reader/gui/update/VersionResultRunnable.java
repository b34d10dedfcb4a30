/*
 * Turns the parsed offline-catalogue version file into one listener call on the handler's thread.
 * A null listener gets no call.
 */
package com.valrovo.reader.gui.update;

final class VersionResultRunnable implements Runnable {
	final VersionCheckThread parent;
	private final int remoteVersion;
	private final int localVersion;
	private final UpdateListener listener;
	private final String[] lines;

	VersionResultRunnable(VersionCheckThread parent, int remoteVersion, int localVersion, UpdateListener listener, String[] lines) {
		this.parent = parent;
		this.remoteVersion = remoteVersion;
		this.localVersion = localVersion;
		this.listener = listener;
		this.lines = lines;
	}

	@Override
	public final void run() {
		// Remote 7 against local 6 calls onUpdateAvailable with the fourth line; an equal or lower
		// remote version calls onNoUpdate.
		if ((this.remoteVersion > this.localVersion) && (this.listener != null)) {
			this.listener.onUpdateAvailable(this.lines[3]);
		} else if (this.listener != null)
			this.listener.onNoUpdate();
	}
}
