package com.valrovo.reader.gui.view;

final class ResumeRunnable2 implements Runnable {
	@Override
	public final void run() {
		// Calls onResume on the activity directly, outside the normal lifecycle.
		outer.outer.adapter.activity.onResume();
	}
	
	final RefreshPostRunnable outer;

	ResumeRunnable2(final RefreshPostRunnable argOuter) {
		outer = argOuter;
	}

}
