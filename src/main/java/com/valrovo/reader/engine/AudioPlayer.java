package com.valrovo.reader.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrovo.reader.R;

import java.io.File;

/**
 * This class represents an audio-player
 *
 */
public final class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
    /**
     * The media player
     */
    private MediaPlayer mediaPlayer;

    /**
     * The context
     */
    private Context context;

    /**
     * The value indicating the player is initialized or not
     */
    private boolean initialized;

    /**
     * The timer for progress
     */
    private ProgressTimer progressTimer;

    /**
     * The handler
     */
    static Handler handler;

    /**
     * The current source file
     */
    private File file;

    /**
     * The play-pause button
     */
    private ImageView playPauseButton;

    /**
     * The forward button
     */
    ImageView forwardButton;

    /**
     * The rewind button
     */
    ImageView rewindButton;

    /**
     * The current time text
     */
    TextView currentTimeText;

    /**
     * The duration text
     */
    private TextView durationText;

    /**
     * The seek bar
     */
    SeekBar seekBar;

    /**
     * The remove button
     */
    ImageView removeButton;

    /**
     * The controls layout
     */
    LinearLayout controlsLayout;

    /**
     * The play drawable
     */
    private Drawable playDrawable;

    /**
     * The drawable of pause
     */
    private Drawable pauseDrawable;

    /**
     * The public instance
     */
    private static AudioPlayer instance;

    /**
     * Gets the public instance
     *
     * @return The audio-player
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Initializes a new instance.
     */
    private AudioPlayer() {
    }

    /**
     * Formats the input time with this format(minutes:seconds)
     *
     * @param time The input time in milliseconds
     * @return The processed time format
     */
    static String formatTime(int time) {
        // Milliseconds are truncated to whole seconds first. For example, 125999 ms gives 125 s,
        // which prints as 02:05. Minutes are not capped, so 3725000 ms prints as 62:05.
        time = time / 1000;
        int min = time / 60;
        int sec = time % 60;
        return String.format("%1$02d:%2$02d", min, sec);
    }

    /**
     * Prepares the player from source
     */
    final void prepareSource() {
        // Any exception while loading is printed and clears the source, so playFile starts
        // nothing and the same file can be asked for again.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // The old player is released whether it was playing, paused or stopped.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // Each new player needs the listener, because onPrepared is what calls setupControls
            // for it.
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            // release stops the timer, so it is restarted here and progress updates resume for the
            // new file.
            if (!progressTimer.isRunning()) {
                progressTimer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            file = null;
        }
    }

    /**
     * Sets the controls
     */
    private void setupControls() {
        updatePlayPauseIcon();
        // The seek bar range is the duration in milliseconds, the same unit as getCurrentPosition
        // and seekTo.
        seekBar.setMax(getDuration());
        seekBar.setProgress(getCurrentPosition());
        durationText.setText(formatTime(getDuration()));

        seekBar.setOnSeekBarChangeListener(new SeekListener(this));

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        ControlClickListener controlListener = new ControlClickListener(this);

        rewindButton.setOnClickListener(controlListener);
        forwardButton.setOnClickListener(controlListener);

        removeButton.setOnClickListener(controlListener);
    }

    /**
     * Updates the icon of play-pause button
     */
    final void updatePlayPauseIcon() {
        if (isPlaying()) {
            playPauseButton.setImageDrawable(pauseDrawable);
        } else {
            playPauseButton.setImageDrawable(playDrawable);
        }
    }

    /**
     * Initializes instance if instance is not initialized, else sets controls
     *
     * @param context        The context
     * @param pausePlay      The play-pause button
     * @param back           The back button
     * @param forward        The forward button
     * @param currentTime    The current-time text
     * @param mediaTime      The duration text
     * @param seekBar        The seek bar
     * @param removeButton   The remove button
     * @param controlsLayout The layout of controls
     */
    public final void initialize(Context context, ImageView pausePlay, ImageView back, ImageView forward,
                                 TextView currentTime, TextView mediaTime, SeekBar seekBar, ImageView removeButton,
                                 LinearLayout controlsLayout) {
        // The views and drawables are replaced on every call, so a new screen can rebind the
        // shared player. The MediaPlayer and timer are created only on the first call. Later calls
        // bind the running playback to the new views through setupControls.
        this.removeButton = removeButton;
        this.controlsLayout = controlsLayout;
        // This must be assigned before the timer starts, because ProgressTimer posts to this
        // static handler. It is bound to the thread that calls initialize.
        handler = new Handler();
        this.context = context;
        this.playPauseButton = pausePlay;
        this.rewindButton = back;
        this.forwardButton = forward;
        this.currentTimeText = currentTime;
        this.durationText = mediaTime;
        this.seekBar = seekBar;
        this.playDrawable = this.context.getResources().getDrawable(R.drawable.media_play);
        this.pauseDrawable = this.context.getResources().getDrawable(R.drawable.media_pause);
        if (!initialized) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            if (progressTimer == null) {
                progressTimer = new ProgressTimer(this);
                progressTimer.start();
            }
            initialized = true;
        } else {
            setupControls();
        }
    }

    /**
     * Plays the input file
     *
     * @param file The file as audio
     */
    public final void playFile(File file) {
        // Before initialize there is no MediaPlayer, so the call is ignored.
        if (!initialized) {
            return;
        }
        // Asking for the file already loaded does nothing, even while it is paused. file must not
        // be null, since equals is called on it.
        if (!file.equals(this.file)) {// the file is not played yet
            this.file = file;
            prepareSource();
            if (hasSource()) {
                mediaPlayer.start();
            }
            updatePlayPauseIcon();
        }
    }

    /**
     * Gets the value indicating this instance has a source or not
     *
     * @return The value indicating this instance has a source or not
     */
    public final boolean hasSource() {
        return this.file != null;
    }

    /**
     * Stops the progress timer and the playback and clears the source
     */
    public final void release() {
        // Clearing file makes the next playFile with the same file prepare it again. The
        // MediaPlayer object itself is kept.
        progressTimer.stop();
        file = null;
        mediaPlayer.stop();
    }

    // //////// methods of MediaPlayerControl
    // /////////////////////////////////////////

    @Override
    public final int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public final boolean canPause() {
        return true;
    }

    @Override
    public final boolean canSeekBackward() {
        return true;
    }

    @Override
    public final boolean canSeekForward() {
        return true;
    }

    @Override
    public final int getBufferPercentage() {
        return 0;
    }

    @Override
    public final int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public final int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public final boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Called for each new source. It rebinds the seek bar range, duration text, icon and
     * listeners.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        setupControls();
    }

    @Override
    public final void pause() {
        mediaPlayer.pause();
    }

    @Override
    public final void seekTo(int progress) {
        mediaPlayer.seekTo(progress);
    }

    @Override
    public final void start() {
        mediaPlayer.start();
    }

}
