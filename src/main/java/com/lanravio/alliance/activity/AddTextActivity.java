/*
 * Shows a text entry panel anchored to the bottom of the screen and returns the typed text to the
 * activity that launched it for a result. The laucher methods start it, optionally prefilled
 * through the "text" extra. Each edit passes through afterTextChanged, which enables the send
 * button only when the field is non-empty. A tap on that button hands the text to postResult,
 * which sets RESULT_OK with the text under "text" and closes. The emoticon panel callbacks insert
 * an emoticon into the same field or delete backwards from it.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.SessionInfo;
import com.lanravio.alliance.emoticview.EmoticonInfo;
import com.lanravio.alliance.emoticview.EmoticonMainPanel;
import com.lanravio.alliance.fragment.ChatFragmentConstants;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.util.ToastMaster;

/**
 *
 * 类说明：发表文本信息
 * 
 */
public class AddTextActivity extends Activity implements ChatFragmentConstants, TextWatcher,
        View.OnClickListener, EmoticonMainPanel.CallBack {

    private TextView mFunBtn;
    /**
     * Value 0 is text mode; afterTextChanged and onClick act only while the field holds 0.
     */
    private int mInputStat = 0; // 0 文本
    private RelativeLayout layout;
    protected EditText input;
    protected SessionInfo sessionInfo = new SessionInfo();

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        Window w = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // only as tall as its content. With BOTTOM gravity it sits at the screen's bottom edge.
        w.setLayout(-1, -2);
        w.setGravity(Gravity.BOTTOM);
        layout = (RelativeLayout) findViewById(R.id.add_text_lay);
        // A tap on the root layout dismisses the panel without calling setResult, so the caller
        // receives a cancelled result.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        input = (EditText) findViewById(R.id.input);
        input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
        // Prefill from the caller; the selection puts the cursor after the last character, so
        // "abc" leaves it at 3.
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            input.setSelection(text.length());
        }
        // The listener is added after the prefill, so setText does not reach afterTextChanged; the
        // button state is first set by a real edit.
        input.addTextChangedListener(this);

        mFunBtn = (TextView) findViewById(R.id.fun_btn);
        mFunBtn.setOnClickListener(this);
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so any such touch closes
     * the panel, again with no result set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        finish();
        return true;
    }

    public static void laucher(Activity mContext, int requestCode) {
        Intent mIntent = new Intent(mContext, AddTextActivity.class);
        mContext.startActivityForResult(mIntent, requestCode);

    }

    public static void laucher(Activity mContext, String text, int requestCode) {
        Intent mIntent = new Intent(mContext, AddTextActivity.class);
        mIntent.putExtra("text", text);

        mContext.startActivityForResult(mIntent, requestCode);

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mInputStat == 0) {
            mFunBtn.setSelected(true);
            mFunBtn.setText(R.string.chat_send);
            // The button is enabled only for at least one character, so an emptied field cannot be
            // sent.
            mFunBtn.setEnabled(s.length() > 0);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fun_btn:
                if (mInputStat == 0 && input.getText().length() > 0) {
                    String mInputString = input.getText().toString();
                    // Texts over 3478 characters are rejected with a toast and stay in the field;
                    // exactly 3478 is accepted.
                    if (mInputString != null && mInputString.length() > 3478) {
                        ToastMaster.popToast(this, R.string.send_string_out_of_length);
                    } else {
                        // postResult has already called finish, and the field is then cleared.
                        postResult(mInputString);
                        input.getEditableText().clear();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the text to the caller's onActivityResult under the same "text" key that laucher
     * uses for the prefill.
     */
    private void postResult(String mInputString) {
        Intent intent = new Intent();
        intent.putExtra("text", mInputString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void send(EmoticonInfo emoticon) {
        // The emoticon itself performs the insertion into the input field.
        emoticon.send(this, input);
    }

    @Override
    public void delete() {
        // Deletes backwards in the input field using the app's own TextUtils, not the
        // android.text.TextUtils imported above.
        com.lanravio.alliance.txt.TextUtils.backspace(input);
    }

    @Override
    public void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable bgDrawable) {
    }

    @Override
    public void onHidePopup(EmoticonInfo info) {
    }

    @Override
    public boolean onLongClick(EmoticonInfo info) {
        return false;
    }

}
