/*
 * Collects feedback text and sends it as fans050 with the current user's id. The right action item
 * validates and sends. When the fans050 result arrives, a toast is shown, the keyboard is hidden
 * and the screen closes.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.FeedBack;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 意见反馈：文字通过 fans050 发送，成功后关闭。
 */
public class FeedbackActivity extends NetworkActivity {
	private EditText contentEt;

	public static void laucher(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle(getString(R.string.feedback_title));
		setRightActionItem(R.drawable.title_save);
		contentEt = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	protected void onActionBarItemClick(View view, int itemId) {
		if (itemId == 0) {
			// Trimming makes input that is only whitespace count as empty.
			String content = contentEt.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastMaster.popToast(this, getString(R.string.feedback_empty));
				return;
			}
			// The repeat-tap guard runs after validation, so an empty-input toast is never
			// swallowed.
			if (ViewUtils.isFastDoubleClick()) {
				return;
			}
			FeedBack body = new FeedBack();
			body.setContent(content);
			asynRequest(new FansApiRequest(new RequestHeader("fans050", getUser_2().getId()), body));
			return;
		}
		// Every other item, such as back, hides the keyboard before the base class handles it.
		ViewUtils.hideSoftInputFromWindow(this, contentEt);
		super.onActionBarItemClick(view, itemId);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		// Base handling runs first; other methods get only that.
		super.doStuffWithResult(request, result);
		if ("fans050".equals(request.getMethod())) {
			ToastMaster.popToast(this, getString(R.string.feedback_success));
			ViewUtils.hideSoftInputFromWindow(this, contentEt);
			finish();
		}
	}
}
