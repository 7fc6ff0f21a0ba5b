/*
 * Stand-in for the Xiami music SDK's search callback (not served by any registry).
 */
package com.xiami.sdk.callback;

import com.xiami.sdk.OnlineSong;

import java.util.List;

public interface OnlineSongsCallback {
	/** failedCode 0 is success; an empty list means no (more) results. */
	void onResponse(int failedCode, List<OnlineSong> songs);
}
