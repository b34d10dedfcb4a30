package com.valrovo.reader.engine;

/**
 * The inner class for updating the seek bar and the current-time text
 *
 */
final class ProgressUpdater implements Runnable {

    /**
     * The timer
     */
    final ProgressTimer timer;

    /**
     * Initializes a new instance
     *
     * @param timer The timer of progress
     */
    ProgressUpdater(ProgressTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        // The position is in milliseconds, matching the seek bar max that setupControls sets from
        // getDuration.
        timer.audioPlayer.seekBar.setProgress(timer.audioPlayer.getCurrentPosition());
        timer.audioPlayer.currentTimeText.setText(AudioPlayer.formatTime(timer.audioPlayer.getCurrentPosition()));
    }
}
