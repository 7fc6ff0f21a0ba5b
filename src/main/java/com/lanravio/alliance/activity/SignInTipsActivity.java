/*
 * Shows a centered, dialog-sized window with five buttons whose labels come from one row of
 * FansConstasts.TIPS. The "clock" button cycles the labels to the next row. Tapping a label stores
 * its text under "result" in the application's quick cache and closes the window. Tapping the
 * background layout, or any touch that no view consumes, closes the window without storing
 * anything.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;

public class SignInTipsActivity extends Activity implements View.OnClickListener {

    private Button tips1Btn;
    private Button tips2Btn;
    private Button tips3Btn;
    private Button tips4Btn;
    private Button tips5Btn;
    private Button clockBtn;

    /**
     * Holds the TIPS row that the next setNext call will show; it starts at 0.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_tips);
        // The window is as wide as its parent, only as tall as its content, and placed at the
        // center of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tips1Btn = (Button) findViewById(R.id.tips1);
        tips2Btn = (Button) findViewById(R.id.tips2);
        tips3Btn = (Button) findViewById(R.id.tips3);
        tips4Btn = (Button) findViewById(R.id.tips4);
        tips5Btn = (Button) findViewById(R.id.tips5);
        tips1Btn.setOnClickListener(this);
        tips2Btn.setOnClickListener(this);
        tips3Btn.setOnClickListener(this);
        tips4Btn.setOnClickListener(this);
        tips5Btn.setOnClickListener(this);
        findViewById(R.id.singn_lay).setOnClickListener(this);
        clockBtn = (Button) findViewById(R.id.clock);
        clockBtn.setOnClickListener(this);
        setNext();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view handles closes the window without caching a result.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock) {
            setNext();
        } else if (v.getId() == R.id.singn_lay) {
            finish();
        } else {
            // Every other registered view is one of the five tip buttons, so this cast holds.
            Button btn = (Button) v;
            String result = btn.getText().toString();
            FansApplaction.getInstance().quickCache("result", result);
            finish();
        }
    }

    public void setNext() {
        // Each TIPS row used here must have at least five entries.
        tips1Btn.setText(FansConstasts.TIPS[index][0]);
        tips2Btn.setText(FansConstasts.TIPS[index][1]);
        tips3Btn.setText(FansConstasts.TIPS[index][2]);
        tips4Btn.setText(FansConstasts.TIPS[index][3]);
        tips5Btn.setText(FansConstasts.TIPS[index][4]);
        // index cycles 0, 1, 2, 0, so only the first three TIPS rows are ever shown; for example,
        // after row 2 is shown, index becomes 3 and resets to 0.
        index++;
        if (index == 3) {
            index = 0;
        }
    }
}
