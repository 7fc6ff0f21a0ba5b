/*
 * Plain stand-in for the offers-wall SDK's listener com.fansallia.GetOnlineParamsListener (not served by any registry).
 */
package com.fansallia;

public interface GetOnlineParamsListener {
	void onParamsReturn(String params);
}
