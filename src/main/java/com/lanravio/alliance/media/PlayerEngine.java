package com.lanravio.alliance.media;

/**
 * Player contract for one audio source: open a path or URL, then play, pause, resume, seek and
 * stop; progress and state changes go to the PlayerEngineListener.
 */
public interface PlayerEngine {

    void open(String path);

    void play();

    void pause();

    void resume();

    void stop();

    boolean isPlaying();

    void setListener(PlayerEngineListener playerEngineListener);

    void forward(int time);

    void rewind(int time);

    /** current position in ms */
    int getCurrentPlaying();

    /** duration in ms, 0 when nothing is open */
    int getDuration();
}
