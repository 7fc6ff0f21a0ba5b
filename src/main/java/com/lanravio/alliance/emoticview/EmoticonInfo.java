/*
 * Holds the fixed set of emoticons, built once from TABLE, and finds their codes in text. match
 * scans forward from a "/", matchBefore looks backward from a position, send writes a code into an
 * EditText, and getDrawable draws the glyph through GlyphDrawable. The order of TABLE is the order
 * of getAll, and so the order of the panel's cells.
 */
package com.lanravio.alliance.emoticview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One emoticon. In text an emoticon is its code, "/" followed by its name (e.g. "/微笑"); the
 * same table is used by the panel, FansText, FansTextBuilder and txt.TextUtils.
 */
public class EmoticonInfo {

	public static final char CODE_PREFIX = '/';

	/**
	 * Each entry pairs a name with the glyph drawn for it, and the name becomes the code.
	 */
	private static final String[][] TABLE = { { "微笑", "\uD83D\uDE0A" }, { "大笑", "\uD83D\uDE04" },
			{ "害羞", "\uD83D\uDE33" }, { "色", "\uD83D\uDE0D" }, { "得意", "\uD83D\uDE0E" }, { "流泪", "\uD83D\uDE22" },
			{ "大哭", "\uD83D\uDE2D" }, { "发怒", "\uD83D\uDE20" }, { "惊讶", "\uD83D\uDE32" }, { "调皮", "\uD83D\uDE1C" },
			{ "呲牙", "\uD83D\uDE01" }, { "睡", "\uD83D\uDE34" }, { "可爱", "\uD83D\uDE1A" }, { "亲亲", "\uD83D\uDE18" },
			{ "再见", "\uD83D\uDC4B" }, { "强", "\uD83D\uDC4D" }, { "弱", "\uD83D\uDC4E" }, { "握手", "\uD83E\uDD1D" },
			{ "胜利", "\u270C" }, { "爱心", "\u2764" }, { "心碎", "\uD83D\uDC94" }, { "玫瑰", "\uD83C\uDF39" },
			{ "蛋糕", "\uD83C\uDF82" }, { "礼物", "\uD83C\uDF81" } };

	private static final List<EmoticonInfo> ALL;
	static {
		List<EmoticonInfo> list = new ArrayList<EmoticonInfo>();
		for (int i = 0; i < TABLE.length; i++) {
			list.add(new EmoticonInfo(TABLE[i][0], TABLE[i][1]));
		}
		ALL = Collections.unmodifiableList(list);
	}

	public final String name;
	public final String code;
	private final String glyph;

	private EmoticonInfo(String name, String glyph) {
		this.name = name;
		// A char plus a String concatenates as text, so the code is the prefix followed by the
		// name.
		this.code = CODE_PREFIX + name;
		this.glyph = glyph;
	}

	public static List<EmoticonInfo> getAll() {
		return ALL;
	}

	/**
	 * The emoticon whose code starts at start in text (the longest name wins), or null.
	 */
	public static EmoticonInfo match(CharSequence text, int start) {
		// Returns null unless a "/" sits at start; every entry is then compared and the longest
		// full code wins, so a name that is a prefix of a longer one loses when both fit.
		if (start < 0 || start >= text.length() || text.charAt(start) != CODE_PREFIX) {
			return null;
		}
		EmoticonInfo best = null;
		for (EmoticonInfo info : ALL) {
			int end = start + info.code.length();
			if (end <= text.length() && info.code.contentEquals(text.subSequence(start, end))
					&& (best == null || info.code.length() > best.code.length())) {
				best = info;
			}
		}
		return best;
	}

	/** The emoticon whose code ends at end in text, or null. */
	public static EmoticonInfo matchBefore(CharSequence text, int end) {
		// end must not exceed the text's length, or subSequence throws; the first entry in TABLE
		// order whose code ends at end is returned, with no preference for length.
		for (EmoticonInfo info : ALL) {
			int start = end - info.code.length();
			if (start >= 0 && info.code.contentEquals(text.subSequence(start, end))) {
				return info;
			}
		}
		return null;
	}

	/** The picture of this emoticon, sizePx square. */
	public Drawable getDrawable(int sizePx) {
		// Each call makes a new drawable, so callers may change its bounds or alpha without
		// affecting other callers.
		Drawable d = new GlyphDrawable(glyph);
		d.setBounds(0, 0, sizePx, sizePx);
		return d;
	}

	public static int dp2px(int dp) {
		// Uses the system display density, rounded to the nearest pixel: 44 dp at density 2.0
		// gives 88 px, and 6 dp at 1.5 gives 9 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Inserts the code at the cursor of input, replacing any selection. */
	public void send(Context context, EditText input) {
		Editable text = input.getText();
		// The selection ends can come in either order and are -1 when there is no selection;
		// taking their min and max, clamped at 0, handles both cases.
		int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
		int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
		text.replace(start, end, code);
		input.setSelection(Math.min(text.length(), start + code.length()));
	}

	@Override
	public String toString() {
		return code;
	}

	/** Draws the emoticon's glyph scaled to its bounds. */
	private static class GlyphDrawable extends Drawable {
		private final String glyph;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GlyphDrawable(String glyph) {
			this.glyph = glyph;
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The text size is 80% of the height; subtracting the midpoint of ascent and descent
			// centres the glyph vertically, since the ascent is negative.
			paint.setTextSize(b.height() * 0.8f);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(glyph, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
