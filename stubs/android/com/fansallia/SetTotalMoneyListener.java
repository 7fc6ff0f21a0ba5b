/*
 * Plain stand-in for the offers-wall SDK's listener com.fansallia.SetTotalMoneyListener (not served by any registry).
 */
package com.fansallia;

public interface SetTotalMoneyListener {
	void setTotalMoneySuccessed(String fundsName, long amount);

	void setTotalMoneyFailed(String desc);
}
