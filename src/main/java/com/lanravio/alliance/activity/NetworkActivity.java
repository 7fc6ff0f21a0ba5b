package com.lanravio.alliance.activity;

import android.os.Bundle;

import com.android.volley.HttpError;
import com.lanravio.alliance.util.Utils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.HttpTaskExecutor;

/**
 * Simple base class for network Activity with some helper methods.
 */
public class NetworkActivity extends ActionBarActivity implements HttpTaskExecutor.TaskResultPicker {
    /**
     * The shared default executor is set in onCreate, so requests can only be sent after
     * super.onCreate has run.
     */
    private HttpTaskExecutor executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Utils.getDefaultExecutor();
    }


    /*---------------------------------------------HTTP Part---------------------------------------------------*/

    /**
     * 发起请求
     * 
     * @param showDialog 是否显示加载对话框
     * @param tag 请求标志，可为null
     * @param request 请求实体
     */
    public void asynRequest(boolean showDialog, String tag, ApiRequest request) {
        // The activity is passed both as context and as result picker, so results arrive in
        // doStuffWithResult or onRequestFailed.
        executor.execute(this, showDialog, request, tag, this);
       
    }
	/**
	 * Same as above with no tag.
	 */
	public void asynRequest(boolean showDialog, ApiRequest request) {
		executor.execute(this, showDialog, request, null, this);

	}
  
    /**
     * 发起请求
     * 
     * @param request 默认显示加载对话框
     */
	public void asynRequest(ApiRequest request) {
		// The loading dialog is shown by default.
		asynRequest(true, request);
	}

	/**
	 * Execute before executing task.Used to prepare data before execute.
	 */
	public void onPrepareData() {

	}

	/**
	 * on response ,used to handler the result for the request.
	 * It's a callback function.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

	}

	/**
	 * Failed to work with request
	 * 
	 * @param request
	 * @param error
	 */
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
    }
}
