/*
 * Empty Marker implementation that keeps a reference to the runnable that created it.
 */
package com.valrovo.reader.engine.engine;

final class InitStateListener implements Marker {
	final InitReaderRunnable owner;

	InitStateListener(InitReaderRunnable owner) {
		this.owner = owner;
	}
}
