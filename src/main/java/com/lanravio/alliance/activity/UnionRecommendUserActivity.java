/*
 * Shows recommended users in a grid where each tap toggles a check, and follows the checked users
 * through the XMPP roster when the add button is pressed. The list is popped from the application
 * cache under "recommend_user_list", so the screen that opens this one must store it there first.
 * When the XMPP client is not yet authenticated, following waits for an authentication listener
 * that removes itself after its first call. The activity finishes right after the click and does
 * not wait for follow results.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.RecommendMemberAdapter;
import com.lanravio.alliance.api.response.RecommendedUser;
import com.lanravio.alliance.xmpp.XmppClient;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 球队成员推荐
 * 
 */

public class UnionRecommendUserActivity extends Activity implements android.view.View.OnClickListener {

	private GridView recomendsGv;

	private Button recommendsAddBtn;

	private RecommendMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_user);
		recomendsGv = (GridView) findViewById(R.id.recomends_gv);
		recommendsAddBtn = (Button) findViewById(R.id.recomends_add_btn);

		@SuppressWarnings("unchecked")
		List<RecommendedUser> recommendUserlist = (List<RecommendedUser>) FansApplaction.getInstance().popCache(
				"recommend_user_list");

		adapter = new RecommendMemberAdapter(UnionRecommendUserActivity.this);
		adapter.setList(recommendUserlist);

		recomendsGv.setAdapter(adapter);
		recomendsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Toggles the tapped user's check on the shared list item; notifyDataSetChanged
				// redraws the grid to show it.
				RecommendedUser user = (RecommendedUser) ((Adapter) parent.getAdapter()).getItem(position);
				user.setChecked(!user.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
		recommendsAddBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		
		if (v.getId() == recommendsAddBtn.getId()) {
			if (FansApplaction.getInstance().getXmppClient().isAuthenticated()) {
				following();
			} else {
				// follow once the XMPP connection has authenticated
				FansApplaction.getInstance().getXmppClient().addAuthenticatedListener(new XmppClient.AuthenticatedListener() {

					@Override
					public void onAuthenticated(XMPPConnection connection) {

						// Unregistered before following, so a later authentication does not follow
						// the same users again.
						FansApplaction.getInstance().getXmppClient().removeAuthenticatedListener(this);
						following();
					}
				});
			}
		}
		
		// Runs for any click, after following has either started or been deferred to the listener.
		finish();
		
	}

	/**
	 * Walks the adapter's list and sends one follow request per checked user; both the success and
	 * the failure callbacks are empty.
	 */
	private void following() {
		for (int i = 0; i < adapter.getList().size(); i++) {
			RecommendedUser user = (RecommendedUser) adapter.getList().get(i);
			if (user.isChecked()) {
				FansApplaction.getInstance().getXmppClient().getRoster().follow(user.getUserId(), user.getNickname(), new XmppClient.XmppTaskHandler<Void>() {

					@Override
					public void onTaskSuccessed(Void v) {
					}

					@Override
					public void onTaskFailed(Exception ex) {

					}
				});
			}

		}
	}
}
