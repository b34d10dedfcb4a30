/*
 * Runs once a page's custom view is ready: starts that view's audio file if it has one, then shows
 * or hides the activity's media control bar.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.valrovo.reader.engine.AudioPlayer;

final class ToolbarVisibilityListener implements CustomViewCallback {
	final PageChangeListener pageListener;

	ToolbarVisibilityListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public final void onCustomViewReady(CustomView view) {
		
		if(view.hasAudio){
			AudioPlayer.getInstance().playFile(view.audioFile);
		}
		
		// This checks the player, not the view, so the controls stay visible on a page without
		// audio while the player still has a source.
		if(AudioPlayer.getInstance().hasSource())
			pageListener.viewer.owner.activity.mediaControlLayout.setVisibility(View.VISIBLE);
        else
			pageListener.viewer.owner.activity.mediaControlLayout.setVisibility(View.GONE);
	}

}
