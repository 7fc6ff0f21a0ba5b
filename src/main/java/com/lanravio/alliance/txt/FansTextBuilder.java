package com.lanravio.alliance.txt;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.lanravio.alliance.emoticview.EmoticonInfo;

import java.util.regex.Matcher;

/**
 * Reads message markup: toPlainText gives emoticons as "/name" and links
 * {@code <a href='id'>name</a>} as "@name". EMOCTATION_FACORY makes editables that show
 * emoticon codes as pictures while typing.
 */
public class FansTextBuilder {

	public static final Editable.Factory EMOCTATION_FACORY = new Editable.Factory() {
		@Override
		public Editable newEditable(CharSequence source) {
			return new EmoticonEditable(source);
		}
	};

	private final String source;
	private final int flags;

	public FansTextBuilder(String source, int flags) {
		this.source = source == null ? "" : source;
		this.flags = flags;
	}

	public String toPlainText() {
		if ((flags & FansText.FLAG_LINK) == 0) {
			return source;
		}
		Matcher m = FansText.LINK.matcher(source);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("@" + m.group(2)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Editable that re-marks emoticon codes after every change. */
	private static class EmoticonEditable extends SpannableStringBuilder {
		EmoticonEditable(CharSequence source) {
			super(source);
			FansText.applyEmoticons(this, 0, length(), EmoticonInfo.dp2px(FansText.DEFAULT_SIZE_DP));
		}

		@Override
		public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
			super.replace(start, end, tb, tbstart, tbend);
			FansText.applyEmoticons(this, 0, length(), EmoticonInfo.dp2px(FansText.DEFAULT_SIZE_DP));
			return this;
		}
	}
}
