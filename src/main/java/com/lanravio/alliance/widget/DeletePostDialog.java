/*
 * Collects a reason for deleting a post from four check boxes and a free-text field, then passes
 * it to OnDeleteButtonClickedListener. onCheckedChanged keeps the text of each checked box in
 * contents, keyed by the box's view id, and removes it when the box is unchecked. The delete
 * button shows a toast and does nothing else while no box is checked and the trimmed input is
 * empty. Otherwise it dismisses the dialog and builds one semicolon-separated string from the
 * checked texts followed by the input.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ToastMaster;

public class DeletePostDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox postCheck1;
    private CheckBox postCheck2;
    private CheckBox postCheck3;
    private CheckBox postCheck4;
    private Button deleteBtn;
    private EditText deletePostInput;

    /**
     * SparseArray iterates in ascending key order, so reasons are joined in view-id order, not in
     * the order they were checked. Checking a box again overwrites its entry instead of adding a
     * second one.
     */
    private SparseArray<String> contents = new SparseArray<String>();

    private OnDeleteButtonClickedListener onDeleteButtonClickedListener;

    public DeletePostDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DeletePostDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DeletePostDialog(Context context) {
        super(context, R.style.PostDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_delete_post);
        postCheck1 = (CheckBox) findViewById(R.id.post_check_1);
        postCheck2 = (CheckBox) findViewById(R.id.post_check_2);
        postCheck3 = (CheckBox) findViewById(R.id.post_check_3);
        postCheck4 = (CheckBox) findViewById(R.id.post_check_4);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deletePostInput = (EditText) findViewById(R.id.delete_post_input);

        postCheck1.setOnCheckedChangeListener(this);
        postCheck2.setOnCheckedChangeListener(this);
        postCheck3.setOnCheckedChangeListener(this);
        postCheck4.setOnCheckedChangeListener(this);

        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String input = deletePostInput.getText().toString().trim();
        if ((contents.size() == 0) && (TextUtils.isEmpty(input))) {
            ToastMaster.popToast(getContext(), "请至少选择一个删帖理由");
        } else {
            // The dialog closes before the listener is called, and it also closes when no listener
            // is set.
            dismiss();
            if (onDeleteButtonClickedListener != null) {
                StringBuilder buff = new StringBuilder();
                for (int i = 0; i < contents.size(); i++) {
                    buff.append(contents.valueAt(i)).append(";");
                }
                // Boxes "A" and "B" with input "x" give "A;B;x". With empty input, "A;B;" loses
                // its trailing separator and becomes "A;B". Input alone gives "x".
                if (!TextUtils.isEmpty(input)) {
                    buff.append(input);
                }else{
                    if(buff.length() > 1){
                        buff.deleteCharAt(buff.length() - 1);
                    }
                }
                onDeleteButtonClickedListener.onDeleteButtonClick(buff.toString());
            }
        }
    }

    public static interface OnDeleteButtonClickedListener {
        public void onDeleteButtonClick(String reason);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox cb = (CheckBox) buttonView;
        if (cb.isChecked()) {
            contents.put(cb.getId(), cb.getText().toString());
        } else {
            contents.remove(cb.getId());
        }
    }

    public void setOnDeleteButtonClickedListener(OnDeleteButtonClickedListener onDeleteButtonClickedListener) {
        this.onDeleteButtonClickedListener = onDeleteButtonClickedListener;
    }
}
