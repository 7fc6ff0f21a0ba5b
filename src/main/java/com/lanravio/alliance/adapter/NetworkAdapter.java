package com.lanravio.alliance.adapter;

import android.content.Context;

import com.android.volley.HttpError;
import com.lanravio.alliance.util.Utils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.HttpTaskExecutor;

/**
 * List adapter that can send requests itself (e.g. a praise from a row); results come back to
 * doStuffWithResult or onRequestFailed on the main thread.
 */
public abstract class NetworkAdapter<T> extends BaseListAdapter<T> implements HttpTaskExecutor.TaskResultPicker {

	public NetworkAdapter(Context context) {
		super(context);
	}

	/**
	 * 发起请求
	 * 
	 * @param showDialog 是否显示加载对话框
	 * @param request 请求实体
	 */
	public void asynRequest(boolean showDialog, ApiRequest request) {
		Utils.getDefaultExecutor().execute(mContext, showDialog, request, null, this);
	}

	public void asynRequest(ApiRequest request) {
		asynRequest(true, request);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {

	}
}
