/*
 * Track events: prepared, periodic refresh, stop, pause, stream or initialization error, track
 * change.
 */
package com.lanravio.alliance.media;

public interface XmPlayerEngineListener {
	
	void onTrackPrepared();
	
	void onTrackRefreshing();

	void onTrackStop();
	
	void onTrackPause();
	
	void onTrackStreamError();

	void onTrackChanged();
	
	void onTrackInitializedError();
	
}
