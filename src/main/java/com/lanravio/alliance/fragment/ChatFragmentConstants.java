package com.lanravio.alliance.fragment;

/**
 * Ids of the extension panel under a chat input box; the implementing screens switch on them as
 * literals 1, 2 and 3.
 */
public interface ChatFragmentConstants {
	int EXT_PANEL_NONE = 1;
	int EXT_PANEL_EMOTICON = 2;
	int EXT_PANEL_PLUS = 3;
}
