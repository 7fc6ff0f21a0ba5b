package com.lanravio.alliance.fragment;

import android.os.Bundle;

import com.android.volley.HttpError;
import com.lanravio.alliance.util.Utils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.HttpTaskExecutor;

/**
 * Base fragment that sends requests through the shared executor; results come back to
 * doStuffWithResult or onRequestFailed on the main thread. Mirrors NetworkActivity.
 */
public abstract class NetworkFragment extends BaseFragment implements HttpTaskExecutor.TaskResultPicker {
  private HttpTaskExecutor executor;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    executor = Utils.getDefaultExecutor();
  }

  /**
   * 发起请求
   *
   * @param showDialog 是否显示加载对话框
   * @param request 请求实体
   */
  public void asynRequest(boolean showDialog, ApiRequest request) {
    if (executor == null) {
      executor = Utils.getDefaultExecutor();
    }
    executor.execute(getActivity(), showDialog, request, null, this);
  }

  /**
   * 发起请求
   *
   * @param request 默认显示加载对话框
   */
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
