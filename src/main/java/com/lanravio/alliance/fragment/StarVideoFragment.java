/*
 * Shows a paged grid of one idol's videos, 20 per page, loaded by a LazyLoadListViewFiller that
 * sends fans704 requests and uses this fragment's fetch to turn each response into rows.
 * onInflateView reads the idol id from the "baseParameter" argument and finds the views.
 * onPrepareData then wires the listeners and the adapter and builds the filler, so it must run
 * after the views exist. A failure on the first page swaps the grid for a retry text, and retry
 * restarts the filler. A finished footer over an empty adapter shows the no-data text, and tapping
 * a video opens its detail page.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StarVideoAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolVideoItem;
import com.lanravio.alliance.api.response.IdolVideoResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 明星视频列表
 */
public class StarVideoFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher,AdapterView.OnItemClickListener {
    
    /**
     * Read from the "baseParameter" argument. It stays null when there are no arguments, and it is
     * both sent as the idol id and passed on to the detail page.
     */
    private String unionId;
    private PagingGridView videoList;
    private StarVideoAdapter adapter;
    /**
     * Created in requestForVideoList. The retry listener can use it because the retry text only
     * becomes visible after this filler has failed its first page.
     */
    private LazyLoadListViewFiller filler; 
    
    private TextView textRetry;
    private TextView textNoData;
    
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_star_video;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle=getArguments();
        if(bundle!=null){
        	unionId=bundle.getString("baseParameter");
        }
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        videoList=(PagingGridView) contentView.findViewById(R.id.idol_video_list);
        videoList.setHasMoreItems(true);
        textRetry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                textRetry.setVisibility(View.GONE);
                videoList.setVisibility(View.VISIBLE);
                filler.reset();
                filler.startFillList();
                
            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.star_video_title));
        videoList.setIsLoading(true);
        videoList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {
            
            @Override
            public void onLoadingFailed(int faildPage) {
                // Only a first-page failure hides the whole grid. Failures on later pages leave
                // the rows already loaded on screen.
                if(faildPage == 1){
                    videoList.setVisibility(View.GONE);
                    textRetry.setVisibility(View.VISIBLE);
                }
                
            }
        });
        
        videoList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
            
            @Override
            public void onFooterComplere(ListAdapter<?> adapter) {
                // A count of zero once the footer completes means the idol has no videos at all,
                // so the empty grid gives way to the no-data text.
                if(adapter.getCount() == 0){
                    videoList.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                }
                
            }
        });
        
        adapter = new StarVideoAdapter(getActivity());
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(this);
        requestForVideoList();
    }

    private void requestForVideoList() {
        
        // Each call puts the adapter on a new empty list before the filler starts loading into it.
        ArrayList<IdolVideoItem> list=new ArrayList<IdolVideoItem>();
        adapter.setList(list);
        IdolNewsRequest request=new IdolNewsRequest();
        request.setIdol_id(unionId);
        request.setPageSize(20);
        // The app's own PageableRequest is written out in full because the imported org.fans
        // PageableRequest has the same simple name. The header carries the method fans704 and the
        // current user's id.
        PageableRequest apiRequest=new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader("fans704", getUser().getId()), request);   
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest, videoList);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        filler.setOnFilledListenr(this);
        filler.startFillList();
    }

    /**
     * Required by the filled-listener interface. Nothing extra happens after each page is filled.
     */
    public void onFilled(int currentPage, boolean hasNextPage,
            PageableRequest currentRequest,ApiResponse<?> response) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The click position indexes the adapter's backing list directly, so it relies on that
        // list matching the grid's order.
        IdolVideoItem item=(IdolVideoItem) adapter.getList().get(position);
        Bundle bundle = new Bundle();
        StarVideoDetailFragment fragment  = new StarVideoDetailFragment();
        bundle.putString("unionid", unionId);
        bundle.putSerializable("extra_post_item", item);
        fragment.setArguments(bundle);
        changeContent(fragment);
    }

    /**
     * Handed to the filler as its fetcher. It casts each response to a paged video response and
     * returns that page's item list, which becomes the new rows.
     */
    public Collection<?> fetch(ApiResponse<?> response) {
        PageableResponse<IdolVideoResponse> resp=(PageableResponse<IdolVideoResponse>)response;
        IdolVideoResponse list=resp.getData();
        return list.getItems();
    }

    /**
     * The returned fragment has no arguments, so callers must attach the idol id before it is
     * shown.
     */
    public static StarVideoFragment newInstance() {
        StarVideoFragment fragment = new  StarVideoFragment();
        return fragment;
    }
}
