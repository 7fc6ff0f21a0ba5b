/*
 * Stand-in for the Xiami music SDK's song-details callback (not served by any registry).
 */
package com.xiami.sdk.callback;

import com.xiami.sdk.OnlineSong;

public interface OnlineSongCallback {
	/** failedCode 0 is success with a non-null song. */
	void onResponse(int failedCode, OnlineSong song);
}
