/*
 * Stand-in for the Xiami music SDK's com.xiami.sdk.BaseSong (not served by any registry).
 * Serializable (and deliberately not Parcelable): songs travel as Intent extras.
 */
package com.xiami.sdk;

import java.io.Serializable;

public abstract class BaseSong implements Serializable {
	private static final long serialVersionUID = 1L;

	/** What MusicPlayer hands to MediaPlayer.setDataSource: a URL or a file path. */
	abstract String getPlaySource();
}
