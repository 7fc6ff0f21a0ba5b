/*
 * Shows one photo album in a paging grid, topped by a header with the album title, the poster's
 * name and avatar, and the time it was added, all read from the arguments. LazyLoadListViewFiller
 * loads pages of 20 and calls fetch to pull out each page's items. After each page it calls
 * onFilled, which rebuilds the big-image URLs and the free flags from every loaded item. A tap on
 * a photo opens PhotoPagerActivity with those arrays. A failed first page swaps in a retry view,
 * which restarts loading from the beginning, and a load that ends with no items shows a no-data
 * view.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.adapter.StarPictureGridAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolPictureItem;
import com.lanravio.alliance.api.response.IdolPictureResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.PagingGridView;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequest;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StarPicDetailFragment extends NetworkFragment implements
        LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {
    
    private String alubmId;

    private String userName;

    private String userImg;

    private String addTime;
    
    private String alubmTitle;

    private LazyLoadListViewFiller filler;

    private IdolNewsRequest requestBody;

    private StarPictureGridAdapter adapter;
    
    private PagingGridView detailList;
    
    private TextView textRetry;

    private TextView textNoData;
    
    private ViewGroup headerView;
    
    /**
     * Parallel to the adapter's item list by index and rebuilt after every page, so they cover all
     * the pages loaded so far.
     */
    private ArrayList<String> bigUrls;

    private ArrayList<String> smallUrls;

    private boolean[] isFree;
    
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_detail_picture;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("userName");
            userImg = bundle.getString("userImg");
            addTime = bundle.getString("addTime");
            alubmId = bundle.getString("alubmId");
            alubmTitle = bundle.getString("alubmTitle");
        }
        
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        detailList = (PagingGridView) contentView
                .findViewById(R.id.idol_pictrue_detail);
        detailList.setGravity(Gravity.CENTER);
        
        headerView = (ViewGroup)LayoutInflater.from(getActivity())
                .inflate(R.layout.header_idol_picture_detail, null);
        initHeader();
        detailList.addHeaderView(headerView);
        detailList.setHasMoreItems(true);
        // A retry swaps the grid back in, then resets the filler and loads again from the first
        // page.
        textRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                textRetry.setVisibility(View.GONE);
                detailList.setVisibility(View.VISIBLE);
                filler.reset();
                filler.startFillList();

            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.star_picture_title));
        detailList.setIsLoading(true);
        detailList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

            @Override
            public void onLoadingFailed(int faildPage) {
                // Only a failure on the first page hides the grid; a failure on a later page
                // leaves the loaded photos visible.
                if (faildPage == 1) {
                    detailList.setVisibility(View.GONE);
                    textRetry.setVisibility(View.VISIBLE);
                }
            }
        });
        detailList
                .setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {

                    @Override
                    public void onFooterComplere(ListAdapter<?> adapter) {
                        // Shows the no-data view only when loading ends with the adapter still
                        // holding zero items.
                        if (adapter.getCount() == 0) {
                            detailList.setVisibility(View.GONE);
                            textNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
        detailList.setOnItemClickListener(this);
        requestForPictureList();
    }

    private void requestForPictureList() {

        adapter = new StarPictureGridAdapter(getActivity());
        detailList.setAdapter(adapter);

        // The adapter starts with an empty list that the filler appends each fetched page to.
        ArrayList<IdolPictureItem> items = new ArrayList<IdolPictureItem>();
        adapter.setList(items);
        requestBody = new IdolNewsRequest();

        // The album id goes in as p_id and each page asks for 20 items.
        requestBody.setP_id(alubmId);
        requestBody.setPageSize(20);

        // The header carries the current user's id; the filler owns the paging from here on.
        PageableRequest apiRequest = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader(
                "fans702", getUser().getId()), requestBody);
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest,
                detailList);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        filler.setOnFilledListenr(this);
        filler.startFillList();

    }

    private void initHeader() {
        TextView titleTV = (TextView) headerView.findViewById(R.id.alubm_title);
        TextView nickName = (TextView) headerView.findViewById(R.id.post_user_name);
        TextView time = (TextView) headerView.findViewById(R.id.add_time);
        RemoteImageView postUserAvatar = (RemoteImageView) headerView.findViewById(R.id.post_user);
        
        titleTV.setText(alubmTitle);
        nickName.setText(userName);
        time.setText(addTime);
        postUserAvatar.setPreProcessor(new RoundImageProcessor());
        postUserAvatar.setImageUri(userImg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is ignored. Other positions are shifted down by 3 to form the start index
        // into bigUrls, and bigUrls and isFree come from the last onFilled call.
        if (position != 0) {
            PhotoPagerActivity.launcher(getActivity(), bigUrls, position - 3, isFree);
        }
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Unchecked cast: the filler only ever runs the album request built above, and fetch
        // returns that response's items for the filler to append.
        PageableResponse<IdolPictureResponse> resp = (PageableResponse<IdolPictureResponse>) response;
        IdolPictureResponse list = resp.getData();
        return list.getItems();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage,
            PageableRequest currentRequest, ApiResponse<?> response) {
        // Reads the adapter's whole list, not just the page just fetched, so after two pages of 20
        // the arrays hold 40 entries.
        List<IdolPictureItem> photos = adapter.getItemList();
        albumsInitPostion(photos);
        
    }
    
    private void albumsInitPostion(List<IdolPictureItem> photoDetails) {
        bigUrls = new ArrayList<String>();
        smallUrls = new ArrayList<String>();
        isFree = new boolean[photoDetails.size()];
        for (int j = 0; j < photoDetails.size(); j++) {
            bigUrls.add(photoDetails.get(j).getP_url_b());
            smallUrls.add(photoDetails.get(j).getP_url_s());
            // An item is free unless its fee flag ends with "1": "1" gives false and "0" gives
            // true.
            isFree[j] = (!photoDetails.get(j).getIsfee().endsWith("1"));
        }
    }

    @Override
    public void onDestroy() {
        // Resets the filler to stop further page loads, detaches the listeners and empties the URL
        // lists; each step is guarded against fields that were never set.
        super.onDestroy();
        if(filler != null) {
            filler.reset();
        }
        if (textRetry != null) {
            textRetry.setOnClickListener(null);
        }
        if (detailList != null) {
            detailList.setOnItemClickListener(null);
        }
        if (bigUrls != null) {
            bigUrls.clear();
        }
        if (smallUrls != null) {
            smallUrls.clear();
        }
    }
}
