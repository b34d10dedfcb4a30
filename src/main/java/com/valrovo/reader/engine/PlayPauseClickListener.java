package com.valrovo.reader.engine;

import android.view.View;

/**
 * The inner class for handling the event of play-pause button
 *
 */
final class PlayPauseClickListener implements View.OnClickListener {
    /**
     * The inner audio-player
     */
    final AudioPlayer audioPlayer;

    /**
     * Initializes a new instance
     *
     * @param audioPlayer The inner audio-player of view
     */
    PlayPauseClickListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onClick(View view) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        } else {
            audioPlayer.start();
        }
        // The icon is refreshed after the state change, so it shows pause while playing and play
        // otherwise.
        audioPlayer.updatePlayPauseIcon();

    }

}
