/*
 * Stand-in for the Xiami music SDK's com.xiami.player.PlayMode (not served by any registry):
 * only the mode the app sets.
 */
package com.xiami.player;

public enum PlayMode {
	/** Plays the queue in order and starts again from the first song after the last. */
	LOOP_LIST
}
