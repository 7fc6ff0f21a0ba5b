/*
 * Shows the empty-state screen for a chosen star that has no union yet, and lets the user start
 * creating one. onInflateView takes the ChooseStart object out of the cache and reads the star id
 * and name from the arguments. onPrepareData fills in the message and the action bar. The create
 * button puts chooseStart back in the cache and opens UnionCreateFragment with the id and name.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.ChooseStart;

public class UnionNotCreateFragment extends NetworkFragment implements
		View.OnClickListener {
	
	
	public static String UNION_PAGE_TAG = "punionpagetag";
	private boolean IS_MUST_MUNE;

	private Button creatBtn;
	private TextView noDatadec;
	private String startId;
	private String startName;
	private ChooseStart chooseStart;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		chooseStart = (ChooseStart) popCache(ChooseStarFragment.choosKeyPra);
		startId = getArguments().getString(ChooseStarFragment.choosStartId);
		
		startName = getArguments().getString("startname");
		IS_MUST_MUNE =getArguments().getBoolean("baseParameter", false);

		creatBtn = (Button) contentView.findViewById(R.id.union_nodata_creat);
		noDatadec = (TextView) contentView.findViewById(R.id.unionnodata_title);
		creatBtn.setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		 // The custom message is set only when a star was cached and its nickname is non-empty;
		 // otherwise the layout's own text stays. The value formatted into the message is
		 // startName from the arguments, not the nickname.
		 if(chooseStart!=null&&chooseStart.getNickname()!=null&&!chooseStart.getNickname().equals(""))
		{
			String unionSrc=getString(R.string.union_creat_src);
			String unionTemp=String.format(unionSrc, startName);
    	     noDatadec.setText(unionTemp);
		}
		 setLeftActionItem(R.drawable.appback);
	    setTitle(getString(R.string.creat_union));

	}

	private void creatUnionIntent() {

		// Stores chooseStart again under the same key it was popped from in onInflateView, so the
		// create screen can read it from the cache.
		quickCache(ChooseStarFragment.choosKeyPra, chooseStart);

		UnionCreateFragment fragment = new UnionCreateFragment();
		setArguments(fragment, startId);

		Bundle bundle = new Bundle();
		bundle.putString("startid", startId);
		bundle.putString("startname", startName);
		fragment.setArguments(bundle);

		changeContent(fragment);

	}

	@Override
	protected int getContentViewId() {

		return R.layout.fragment_union_no_data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.union_nodata_creat:
			creatUnionIntent();
		default:
			break;
		}
	}
	
	
	 @Override
	    public void onResume() {
	        super.onResume();
	    }

	
}
