package com.valrovo.reader.engine;

/**
 * This class is responsible for reporting and update progress
 *
 */
final class ProgressTimer implements Runnable {

    /**
     * The thread to run
     */
    private Thread thread;

    /**
     * The flag indicating the timer is running or not
     */
    private boolean running;

    /**
     * The audio-player
     */
    final AudioPlayer audioPlayer;

    /**
     * Initializes a new instance
     *
     * @param audio The inner audio-player of view
     */
    ProgressTimer(AudioPlayer audio) {
        this.audioPlayer = audio;
    }

    /**
     * Starts the timer
     */
    public final void start() {
        // A fresh thread is made on each start. A previous thread sees the field change and leaves
        // its loop after its current sleep.
        thread = new Thread(this);
        thread.start();
        running = true;
    }

    /**
     * Gets the value indicating the thread is running or not
     *
     * @return The value indicating the thread is running or not
     */
    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Stops the thread
     */
    public final void stop() {
        // Clearing the thread breaks run's loop condition, so the worker exits after its current
        // sleep and one last post.
        thread = null;
        running = false;
    }

    @Override
    public final void run() {
        // Sleep interruptions are ignored. Each second one ProgressUpdater is posted, so the views
        // are changed only on the handler's thread.
        while (thread == Thread.currentThread()) {
            try {
                // 1000 millis period
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            // after each period publish progress
            AudioPlayer.handler.post(new ProgressUpdater(this));
        }
    }
}
