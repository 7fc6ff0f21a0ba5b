package com.lanravio.alliance.txt;

import android.text.Editable;
import android.widget.EditText;

import com.lanravio.alliance.emoticview.EmoticonInfo;

/**
 * Text editing helpers aware of emoticon codes.
 */
public class TextUtils {

	/**
	 * Deletes the selection, or else the unit before the cursor: a whole emoticon code, a
	 * surrogate pair or one character.
	 */
	public static void backspace(EditText input) {
		Editable text = input.getText();
		int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(start, end);
			return;
		}
		if (end == 0) {
			return;
		}
		EmoticonInfo info = EmoticonInfo.matchBefore(text, end);
		if (info != null) {
			start = end - info.code.length();
		} else if (end >= 2 && Character.isLowSurrogate(text.charAt(end - 1))
				&& Character.isHighSurrogate(text.charAt(end - 2))) {
			start = end - 2;
		} else {
			start = end - 1;
		}
		text.delete(start, end);
	}
}
