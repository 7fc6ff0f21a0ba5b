/*
 * Shows the user's daily tasks from a "fans402" request and opens a detail screen for the tapped
 * one. The list is requested in onPrepareData, again on every onResume, and from the empty view's
 * retry button. A failed request switches the empty view to its retry state. Results are sorted by
 * FansTaskEntity's natural ordering before reaching the adapter. A tap passes the stored userId
 * and the entity to DailytaskListFragment.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.DailyTaskAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.IncreUpdateBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.FansTaskEntity;
import com.lanravio.alliance.api.response.FansTaskList;
import com.lanravio.alliance.widget.EmptyView;

import java.util.Collections;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class DailyTaskFragment extends NetworkFragment implements AdapterView.OnItemClickListener{
	
	private ListView taskListView;
	private EmptyView emptyView;
	private ImageView taskLine;
	/**
	 * Read from the "baseParameter" argument and only forwarded to the detail fragment; requests
	 * use getUser().getId() instead.
	 */
	private String userId;

	private DailyTaskAdapter adapter;
	
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		if (getArguments()!=null) {
			userId = getArguments().getString("baseParameter");
		}
		adapter = new DailyTaskAdapter(getActivity());
		taskListView = (ListView) contentView.findViewById(R.id.dailytasks_listview);
		taskListView.setAdapter(adapter);
		taskListView.setOnItemClickListener(this);
		taskLine =(ImageView) contentView.findViewById(R.id.dailytask_line);
		emptyView = (EmptyView) contentView.findViewById(R.id.newtasks_empty_view);
		// The list shows this view whenever the adapter has no rows, which is where the retry
		// button appears.
		taskListView.setEmptyView(emptyView);
		emptyView.setOnRetryClickListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestForFillList();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		requestForFillList();
	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_daily_tasks));
		setLeftActionItem(R.drawable.appback);
		requestForFillList();
	}
	
	private void requestForFillList(){
		IncreUpdateBody body = new IncreUpdateBody();
		body.setUser_id(getUser().getId());
		FansApiRequest request = new FansApiRequest(new RequestHeader("fans402",getUser().getId()), body);
		asynRequest(false, request);
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		emptyView.displayRetry();
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if(request.getMethod().equals("fans402")){
			FansTaskList taskResponse = (FansTaskList) result.getData();
			List<FansTaskEntity> fansTaskList = taskResponse.getItems();
			// Collections.sort throws on a null list, so sorting is guarded; the list is sorted in
			// place and that same list goes to the adapter.
			if (fansTaskList != null) {
				Collections.sort(fansTaskList);
			}
			// With no items the adapter and divider line are left as they were, so rows from an
			// earlier response stay visible.
			if (taskResponse.getItems()==null||taskResponse.getItems().equals("")) {
				return;
			}else {
				taskLine.setVisibility(View.VISIBLE);
				adapter.setList(fansTaskList);
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entity is taken from the adapter, so the tapped row and the passed entity always
		// match the sorted order.
		FansTaskEntity fansTaskEntity = (FansTaskEntity)adapter.getItem(position);
		DailytaskListFragment listFragment = new DailytaskListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userId);
		bundle.putParcelable("fansTaskEntity", fansTaskEntity);
		listFragment.setArguments(bundle);
		changeContent(listFragment);
		
	}
	
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_daily_task;
	}
}
