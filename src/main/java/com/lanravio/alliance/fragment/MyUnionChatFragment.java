/*
 * Lists the fan unions the current user belongs to, as chat rooms, ordered by getRcouns from
 * highest to lowest. The unions are loaded from local storage through Utils.queryUserUnions for
 * the current user's id, sorted, then added to a MyUnionChatAdapter. Tapping a row opens a
 * UnionChatFragment for that union's room name.
 */
package com.lanravio.alliance.fragment;

import android.view.View;
import android.widget.ListView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.MyUnionChatAdapter;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyUnionChatFragment extends NetworkFragment {

	private ListView unionChatList;
	private MyUnionChatAdapter adapter;
	private List<GDUserUnions> items = new ArrayList<GDUserUnions>();

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_unionchat;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		unionChatList = (ListView) contentView.findViewById(R.id.my_union_chat);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.fans_union_chattile));
		adapter = new MyUnionChatAdapter(getActivity());
		adapter.setItemList(items);
		adapter.setOnCusItemClick(new MyUnionChatAdapter.OnCusItemClickBack() {

			@Override
			public void onItemClick(int position) {
				// The tap position is looked up in items, the same list given to the adapter with
				// setItemList.
				GDUserUnions item = items.get(position);
				UnionChatFragment chatFragment = new UnionChatFragment();
				setArguments(chatFragment, item.getUnion_roomname());
				changeContent(chatFragment);
			}
		});
		unionChatList.setAdapter(adapter);
		refreshUI();
	}

	private void refreshUI() {

		List<GDUserUnions> myUnions = Utils.queryUserUnions(getUser()
				.getId());
		if (myUnions != null) {
			// The comparator compares rhs to lhs, so the order is descending: counts 3, 7, 5 come
			// out as 7, 5, 3.
			Collections.sort(myUnions, new Comparator<GDUserUnions>() {

				@Override
				public int compare(GDUserUnions lhs, GDUserUnions rhs) {
					return rhs.getRcouns().compareTo(lhs.getRcouns());
				}
			});
		}
		adapter.addAll(myUnions);
	}
}
