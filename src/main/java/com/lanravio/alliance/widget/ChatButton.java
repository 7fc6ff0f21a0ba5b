/*
 * Chat input button that switches among send, keyboard and record looks, keeping the current mode
 * as an int that getDisplayState returns.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanravio.alliance.R;

public class ChatButton extends Button {

	public static final int STATE_SEND = 1;
	public static final int STATE_KEYBORD = 2;
	public static final int STATE_RECORD = 3;

	private int state;

	public ChatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Every constructor starts in record mode with the record background, whatever the XML
		// attributes set.
		state = STATE_RECORD;
		setBackgroundResource(R.drawable.btn_recored);
		setTextColor(getResources().getColor(R.color.skin_aio_send_button));
	}

	public int getDisplayState() {
		return state;
	}

	/**
	 * The value is stored even when it matches no constant, and then text and background stay as
	 * they were. Only send mode shows a label.
	 */
	public void setDisplayState(int state) {
		this.state = state;
		switch (state) {
		case STATE_SEND:
			setText(R.string.chat_send);
			setBackgroundResource(R.drawable.aio_send_btn);
			break;
		
		case STATE_KEYBORD:
			setText("");
			setBackgroundResource(R.drawable.btn_keyboard);
			break;

		case STATE_RECORD:
			setText("");
			setBackgroundResource(R.drawable.btn_recored);
			break;
		default:
			break;
		}
	}
}
