/*
 * Receives the outcome of the offline-catalogue version check from VersionResultRunnable.
 */
package com.valrovo.reader.gui.update;

public abstract interface UpdateListener {
	public abstract void onUpdateAvailable(String path);

	public abstract void onNoUpdate();
}
