/*
 * Shows a menu dialog near the top of the window with three clickable views for choosing what kind
 * of post to create. Each constructor calls init, which sets the layout, moves the window and
 * makes the dialog the click listener for all three views. A click is turned into a TEXT, VOICE or
 * SPAMMING code and passed to the listener set through setOnItemClickedListener, and then the
 * dialog closes.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravio.alliance.R;

public class ChoosePostDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Codes passed to onItemClick: onClick maps the post_text, post_voice and spamming views to 0,
     * 1 and 2 in that order.
     */
    public static final int TEXT = 0;
    public static final int VOICE = 1;
    public static final int SPAMMING = 2;

    private View postText;
    private View postVoice;
    private View spaming;
    private OnItemClickedListener onItemClickedListener;

    public ChoosePostDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public ChoosePostDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public ChoosePostDialog(Context context) {
        super(context, R.style.PostDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.post_popview);
        postText = findViewById(R.id.post_text);
        postVoice = findViewById(R.id.post_voice);
        spaming = findViewById(R.id.spamming);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, y is a downward offset from the top edge, so the dialog sits one h200
        // dimension below the top instead of being centered vertically.
        lp.y = (int) getContext().getResources().getDimension(R.dimen.h200);
        dialogWindow.setAttributes(lp);

        postVoice.setOnClickListener(this);
        postText.setOnClickListener(this);
        spaming.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.post_text:
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClick(TEXT);
            }
            break;
        case R.id.post_voice:
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClick(VOICE);
            }
            break;
        case R.id.spamming:
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClick(SPAMMING);
            }
            break;
        default:
            break;
        }
        // Runs after every branch, including the default and the case with no listener set, so any
        // click closes the dialog once the listener has returned.
        dismiss();
    }

    public static interface OnItemClickedListener {
        public void onItemClick(int type);
    }

    public OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }
}
