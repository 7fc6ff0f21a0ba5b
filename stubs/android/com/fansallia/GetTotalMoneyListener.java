/*
 * Plain stand-in for the offers-wall SDK's listener com.fansallia.GetTotalMoneyListener (not served by any registry).
 */
package com.fansallia;

public interface GetTotalMoneyListener {
	void getTotalMoneySuccessed(String fundsName, long amount);

	void getTotalMoneyFailed(String desc);
}
