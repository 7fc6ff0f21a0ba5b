/*
 * Callbacks a player engine fires as playback is prepared, starts, pauses, stops, progresses,
 * buffers or fails.
 */
package com.lanravio.alliance.media;

public interface PlayerEngineListener {
	
	void onPlayerPrepared(int duration);
	
	boolean onPlayerStart();
	
	void onPlayerStop();
	
	void onPlayerPause();
	
	void onPlayerProgress(int progress);
	
	void onPlayerBuffering(int percent);
	
	void onPlayerStreamError();
	
}
