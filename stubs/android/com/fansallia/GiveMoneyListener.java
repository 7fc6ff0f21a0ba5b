/*
 * Plain stand-in for the offers-wall SDK's listener com.fansallia.GiveMoneyListener (not served by any registry).
 */
package com.fansallia;

public interface GiveMoneyListener {
	void giveMoneySuccess(long amount);

	void giveMoneyFailed(String desc);
}
