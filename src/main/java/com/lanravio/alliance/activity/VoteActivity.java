/*
 * Collects a vote title and up to four choices, asks the user to pick a union, then sends a
 * create-vote API request and closes when the reply arrives. The send icon calls sendNewVote,
 * which validates and opens ChooseUnionActivity with request code 1111. onActivityResult stores
 * the union id and calls requestVote, and doStuffWithResult handles the reply. items is built in
 * sendNewVote and read later by requestVote, so the choice list sent is the one from the last
 * validation.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.CreateVote;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.response.VoteId;
import com.lanravio.alliance.util.ToastMaster;

import java.util.ArrayList;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

@NavigationConfig(resId = R.string.editor_vote)
public class VoteActivity extends NetworkActivity {

	private EditText input;

	private EditText choice1;

	private EditText choice2;

	private EditText choice3;

	private EditText choice4;

	private String unionId;

	private ArrayList<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		input = (EditText) findViewById(R.id.vote_input);
		choice1 = (EditText) findViewById(R.id.vote_choice_1);
		choice2 = (EditText) findViewById(R.id.vote_choice_2);
		choice3 = (EditText) findViewById(R.id.vote_choice_3);
		choice4 = (EditText) findViewById(R.id.vote_choice_4);
		setRightActionItem(R.drawable.title_save);
	}

	private void sendNewVote() {

		// The first check catches an empty title and the second catches one made only of spaces: "
		// " is not empty, but its trimmed length is 0.
		if (TextUtils.isEmpty(input.getText().toString())) {
			ToastMaster.popToast(this, R.string.vote_enpty_input);
		} else if (input.getText().toString().trim().length() < 1) {
			ToastMaster.popToast(VoteActivity.this, "标题不能少于1个字哦!");
		}

		else {
			items = new ArrayList<String>();
			// Blank choices are skipped and order is kept; only choice 3 is stored trimmed, so "
			// A  " is sent as typed in slot 1 but as "A" in slot 3.
			if (!TextUtils.isEmpty(choice1.getText().toString().trim())) {
				items.add(choice1.getText().toString());
			}
			if (!TextUtils.isEmpty(choice2.getText().toString().trim())) {
				items.add(choice2.getText().toString());
			}
			if (!TextUtils.isEmpty(choice3.getText().toString().trim())) {
				items.add(choice3.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(choice4.getText().toString().trim())) {
				items.add(choice4.getText().toString());
			}
			// At least two non-blank choices are required; filling only slots 1 and 4 gives two
			// items and passes.
			if (items.size() < 2) {
				ToastMaster.popToast(this, R.string.vote_choice_not_enough);

			} else {

				// pick the union to post the vote to; the request is sent in onActivityResult
				Intent intent = new Intent(this, ChooseUnionActivity.class);
				startActivityForResult(intent, 1111);

			}
		}

	}

	private void requestVote() {
		CreateVote vote = new CreateVote();
		vote.setVote_items(items);
		vote.setChannel_id("12");
		vote.setUnionId(unionId);
		vote.setVote_title(input.getText().toString());

		FansApiRequest request = new FansApiRequest(vote);

		request.setFanscode("fans091");
		request.setUserId(getUser_2().getId());
		asynRequest(true, "fans091", request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled union pick leaves the form open without sending, and the user can send
		// again.
		if (resultCode == RESULT_OK && requestCode == 1111) {
			unionId = data.getStringExtra("unionid");
			requestVote();
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> response) {

		super.doStuffWithResult(request, response);
		// Caches the whole reply under IS_NEWMEDALSHOW only when its medal URL is non-empty; the
		// screen then sets RESULT_OK and closes whether or not the reply had data.
		VoteId result = (VoteId) response.getData();
		if (result != null) {
			if (result.getMohurl() != null && !result.getMohurl().equals(""))
				FansApplaction.getInstance().quickCache(FansConstasts.IS_NEWMEDALSHOW, result);
		}
		setResult(RESULT_OK);
		back();
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if (position == 0) {

			sendNewVote();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts the screen without asking for a result, so the RESULT_OK set on success reaches no
	 * caller.
	 */
	public static void launch(Context context) {

		Intent intent = new Intent(context, VoteActivity.class);
		context.startActivity(intent);
	}
}
