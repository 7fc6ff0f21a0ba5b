/*
 * Shows a preview of at most three of one idol's videos, with a link to the full paged list.
 * requestForVideoList sends a single fans704 request through the base fragment's asynRequest. The
 * reply comes back in doStuffWithResult on success or in onRequestFailed on failure. Both
 * callbacks switch between three states: the content block, the retry text and the no-data text.
 * The retry text and the "more" button share onClick, which either sends the request again or
 * opens StarVideoFragment for the same idol.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StarVideoAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.api.response.IdolVideoResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 明星视频统计列表
 */
public class StarVideoSummaryFragment extends NetworkFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private String unionId;
    private CusGridView videoList;
    private StarVideoAdapter adapter;
    /**
     * Rebuilt on every request, including each retry.
     */
    private IdolNewsRequest requestBody;
    /**
     * Replaced by the response's item list, which is then handed to the adapter.
     */
    private List<IdolVideoItem> items;
    private TextView textRetry;
    private TextView textNoData;
    private LinearLayout content;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_star_video_summary;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            unionId = bundle.getString("baseParameter");
        }
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        videoList = (CusGridView) contentView.findViewById(R.id.idol_video_list);
        content = (LinearLayout) contentView.findViewById(R.id.idol_video_content);
        // The "more" button and the retry text are both handled by this fragment's onClick, which
        // tells them apart by view id.
        contentView.findViewById(R.id.more_star_news).setOnClickListener(this);
        textRetry.setOnClickListener(this);
            
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        videoList.setOnItemClickListener(this);
        requestForVideoList();
    }

    private void requestForVideoList() {

        // A new adapter is created on every request, so a retry starts from an empty grid rather
        // than reusing the old rows.
        adapter = new StarVideoAdapter(getActivity(), 101);
        videoList.setAdapter(adapter);
        items = new ArrayList<IdolVideoItem>();
        requestBody = new IdolNewsRequest();
        requestBody.setIdol_id(unionId);
        // A page size of 3 is what limits this view to a short preview.
        requestBody.setPageSize(3);
        PageableRequest apiRequest = new PageableRequest(new RequestHeader(
                "fans704", getUser().getId()), requestBody);
        // The result comes back asynchronously through doStuffWithResult or onRequestFailed below,
        // not as a return value.
        asynRequest(apiRequest);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // The method check ignores results for any other request the base fragment reports here.
        if ("fans704".equals(request.getMethod())) {
            PageableResponse<IdolVideoResponse> resp = (PageableResponse<IdolVideoResponse>) result;
            IdolVideoResponse list = resp.getData();
            items = list.getItems();
            // A null list and an empty list both lead to the no-data state. Retry is hidden in
            // either case because the request itself succeeded.
            if (null != items && items.size() > 0) {
                content.setVisibility(View.VISIBLE);
                textRetry.setVisibility(View.GONE);
                textNoData.setVisibility(View.GONE);
                adapter.setList(items);
            } else {
                content.setVisibility(View.GONE);
                textRetry.setVisibility(View.GONE);
                textNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        // Only a failed fans704 request shows retry. Content and no-data are hidden so that
        // exactly one state is visible.
        if ("fans704".equals(request.getMethod())) {
            content.setVisibility(View.GONE);
            textRetry.setVisibility(View.VISIBLE);
            textNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the adapter's list. That list is the response list set in
        // doStuffWithResult.
        IdolVideoItem item = (IdolVideoItem) adapter.getList().get(position);
        Bundle bundle = new Bundle();
        StarVideoDetailFragment fragment = new StarVideoDetailFragment();
        bundle.putString("unionid", unionId);
        bundle.putSerializable("extra_post_item", item);
        fragment.setArguments(bundle);
        changeContent(fragment);
    }

    public static StarVideoSummaryFragment newInstance() {
        StarVideoSummaryFragment fragment = new StarVideoSummaryFragment();
        return fragment;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        // Turned off before inflation.
        setActionBarSurrported(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.retry:
            requestForVideoList();
            break;
        case R.id.more_star_news:
            StarVideoFragment fragment = StarVideoFragment.newInstance();
            // Passes the idol id on so that the full list loads the same idol. The full list reads
            // that id from its arguments.
            setArguments(fragment, unionId);
            changeContent(fragment);
            break;
        default:
            break;
        }
    }
}
