package com.lanravio.alliance.txt;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.lanravio.alliance.emoticview.EmoticonInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text for display: keeps the spans of its source (e.g. links of @names), turns link markup
 * {@code <a href='id'>name</a>} into "@name" links (flag 2) and emoticon codes into pictures
 * (flag 1).
 */
public class FansText extends SpannableString {

	public static final int FLAG_EMOTICON = 1;
	public static final int FLAG_LINK = 2;
	/** emoticon size in dp when none is given */
	public static final int DEFAULT_SIZE_DP = 20;

	static final Pattern LINK = Pattern.compile("<a\\s+href\\s*=\\s*['\"]([^'\"]*)['\"]\\s*>(.*?)</a>");

	public FansText(CharSequence source, int flags) {
		this(source, flags, DEFAULT_SIZE_DP);
	}

	public FansText(CharSequence source, int flags, int sizeDp) {
		super((flags & FLAG_LINK) != 0 ? convertLinks(source) : source == null ? "" : source);
		if ((flags & FLAG_EMOTICON) != 0) {
			applyEmoticons(this, 0, length(), EmoticonInfo.dp2px(sizeDp));
		}
	}

	private static CharSequence convertLinks(CharSequence source) {
		if (source == null) {
			return "";
		}
		Matcher m = LINK.matcher(source);
		if (!m.find()) {
			return source;
		}
		SpannableStringBuilder out = new SpannableStringBuilder(source);
		int shift = 0;
		do {
			String label = "@" + m.group(2);
			int start = m.start() - shift;
			out.replace(start, m.end() - shift, label);
			out.setSpan(new URLSpan(m.group(1)), start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			shift += m.end() - m.start() - label.length();
		} while (m.find());
		return out;
	}

	/** Marks every emoticon code between start and end as a picture sizePx square. */
	static void applyEmoticons(Spannable text, int start, int end, int sizePx) {
		for (EmoticonSpan old : text.getSpans(start, end, EmoticonSpan.class)) {
			text.removeSpan(old);
		}
		int i = start;
		while (i < end) {
			EmoticonInfo info = EmoticonInfo.match(text, i);
			if (info != null && i + info.code.length() <= end) {
				text.setSpan(new EmoticonSpan(info, sizePx), i, i + info.code.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				i += info.code.length();
			} else {
				i++;
			}
		}
	}

	/** The picture of one emoticon code. */
	static class EmoticonSpan extends ImageSpan {
		EmoticonSpan(EmoticonInfo info, int sizePx) {
			super(info.getDrawable(sizePx), ALIGN_BOTTOM);
		}
	}
}
