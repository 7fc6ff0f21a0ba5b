/*
 * Plain stand-in for the offers-wall SDK's listener com.fansallia.SpendMoneyListener (not served by any registry).
 */
package com.fansallia;

public interface SpendMoneyListener {
	void spendMoneySuccess(long amount);

	void spendMoneyFailed(String desc);
}
