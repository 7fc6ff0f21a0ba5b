/*
 * Lists the newcomer tasks from a "fans401" request and lets the user open one task in
 * NewcomerTaskListFragment. An EmptyView shows loading while the first request runs, a retry
 * button when a request fails, and the empty state once a result arrives; its retry reruns the
 * same request. Each response is sorted, checked by isAllTaskComplete, and given to the adapter,
 * and the resulting taskStatus flag is passed on when a task is opened. On resume, a
 * "completeSuccess" cache value of "1" triggers a reload.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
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

public class NewcomerTaskFragment extends NetworkFragment implements
		AdapterView.OnItemClickListener {
	private ListView taskListView;
	private String userId;
	private DailyTaskAdapter adapter;
	private EmptyView emptyView;
	/**
	 * Set to true by a response whose list passes isAllTaskComplete; no code here sets it back to
	 * false, so a later response that fails the check leaves it true.
	 */
	private boolean taskStatus = false;
	private ImageView taskLine;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_newcomer_tasks;
	}

	@Override
	public void onInflateView(View contentView) {
		if (getArguments() != null) {
			// Used only as the "userid" passed to the task detail fragment; the request itself
			// uses getUser().getId().
			userId = getArguments().getString("baseParameter");
		}
		adapter = new DailyTaskAdapter(getActivity());
		taskListView = (ListView) contentView
				.findViewById(R.id.newtasks_listview);
		taskListView.setAdapter(adapter);
		taskListView.setOnItemClickListener(this);
		taskLine = (ImageView) contentView.findViewById(R.id.newtask_line);
		emptyView = (EmptyView) contentView
				.findViewById(R.id.newtasks_empty_view);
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
		Object cache = FansApplaction.getInstance()
				.popCache("completeSuccess");
		// A non-null entry must be a String, or this cast throws.
		String completeSuccess = cache != null ? (String) cache : null;
		if (completeSuccess != null && completeSuccess.equals("1")) {
			/* 任务完成后 再次请求服务器填充列表 */
			requestForFillList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		FansTaskEntity fansTaskEntity = (FansTaskEntity) adapter.getItem(position); // FansTaskEntity
																				// 任务实体
		NewcomerTaskListFragment tasklistfragmet = new NewcomerTaskListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userId); // 用户id
		bundle.putBoolean("all_complete", taskStatus); // 所有任务完成状态
		bundle.putParcelable("fansTaskEntity", fansTaskEntity);
		tasklistfragmet.setArguments(bundle);
		changeContent(tasklistfragmet);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_newcomer_tasks)); // 设置title
		setLeftActionItem(R.drawable.appback);
		emptyView.displayLoading();
		requestForFillList();
	}

	private void requestForFillList() {
		IncreUpdateBody requestBody = new IncreUpdateBody();
		// The user id is both the request body and the header value.
		requestBody.setUser_id(getUser().getId());
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans401", getUser().getId()), requestBody);
		asynRequest(false, apiRequest);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		emptyView.displayRetry();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// The empty state is set before the list is filled; the list view shows the EmptyView only
		// when the adapter has no rows.
		emptyView.displayEmpty();
		taskLine.setVisibility(View.VISIBLE); // 显示线条
		if (request.getMethod().equals("fans401")) {
			ApiResponse<FansTaskList> response = (ApiResponse<FansTaskList>) result;
			FansTaskList data = (FansTaskList) response.getData(); // 返回的任务列表

			List<FansTaskEntity> list = data.getItems(); // 任务集合
			if (list != null) {
				// Sorting uses FansTaskEntity's own natural order.
				Collections.sort(list);
			}
			if (list != null && isAllTaskComplete(list)) {
				taskStatus = true;
			}
			// The equals("") check compares a List with a String and so is false for any list, so
			// only the null check decides whether the adapter is updated.
			if (data.getItems() != null && !data.getItems().equals("")) {
				adapter.setList(list);
			}
		}
	}

	/**
	 * Returns true only when every task's status is not "0" and exactly one of them has reward
	 * status "0". Any task with status "0" ends the loop with false, and a second task with reward
	 * status "0" also ends it with false. Example: reward statuses "1","0","1" give true, while
	 * "0","0","1" stop at the second task with false. An empty list, or one with no reward status
	 * "0", gives false because is_complete is never set.
	 */
	private boolean isAllTaskComplete(List<FansTaskEntity> list) {
		int size = list.size();
		boolean is_complete = false;
		int att_reward = 0;
		for (int i = 0; i < size; i++) {
			if (!list.get(i).getTask_status().equals("0")) { // 完成任务,开始判断奖励
				if (list.get(i).getReward_status().equals("0")) {
					if (++att_reward >= 2) {
						is_complete = false;
						break;
					}
					is_complete = true;
				}
			} else {
				is_complete = false;
				break;
			}
		}
		return is_complete;
	}
}
