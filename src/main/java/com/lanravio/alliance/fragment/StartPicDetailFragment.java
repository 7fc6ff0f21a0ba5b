/*
 * Shows one album's pictures in a paged grid, below a header with the album title, the poster's
 * name and round avatar, and the add time, all taken from the fragment arguments. onInflateView
 * binds the views and fills the header. onPrepareData wires the failure, empty-result and click
 * listeners, then creates the filler that fetches pages of 20 items and passes each response
 * through fetch. Each completed fill makes onFilled rebuild the parallel big-URL, small-URL and
 * free-flag lists from the adapter's items, which a grid tap passes to the photo pager.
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
import com.lanravio.alliance.adapter.StartPictureGridAdapter;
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

/**
 * StartPicDetailFragment
 * <p/>
 * 明星相册
 */
public class StartPicDetailFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {

    private PagingGridView detailList;
    private ViewGroup headerView;
    private StartPictureGridAdapter adapter;

    private LazyLoadListViewFiller filler;
    private IdolNewsRequest requestBody;
    private TextView textRetry;
    private TextView textNoData;
    private String alubmId;
    private String alubmTitle;
    private String userName;
    private String userImg;
    private String addTime;

    /**
     * bigUrls, smallUrls and isFree are parallel to the adapter's items, so index j in each
     * describes item j. All three are replaced after each fill and are null before the first one.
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
        // Without arguments the header shows empty values, and the request goes out with a null
        // album id.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("userName");
            userImg = bundle.getString("userImg");
            addTime = bundle.getString("addTime");
            alubmId = bundle.getString("alubmId");
            alubmTitle = bundle.getString("alubmTitle");

        }
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        detailList = (PagingGridView) contentView.findViewById(R.id.idol_pictrue_detail);
        detailList.setGravity(Gravity.CENTER);
        //头部封面
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_idol_picture_detail, null);
        initHeader();
        detailList.addHeaderView(headerView);
        detailList.setHasMoreItems(true);

        textRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                textRetry.setVisibility(View.GONE);
                detailList.setVisibility(View.VISIBLE);
                // filler is created in requestForPictureList, which onPrepareData calls. Reset
                // followed by start reloads using the same request.
                filler.reset();
                filler.startFillList();
            }
        });
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.start_picture_title));
        detailList.setIsLoading(true);
        detailList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {
            @Override
            public void onLoadingFailed(int faildPage) {
                // Only a first-page failure hides the grid behind the retry text. Later page
                // failures keep what has already loaded.
                if (faildPage == 1) {
                    detailList.setVisibility(View.GONE);
                    textRetry.setVisibility(View.VISIBLE);
                }
            }
        });
        detailList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
            @Override
            public void onFooterComplere(ListAdapter<?> adapter) {
                // When the footer completes with nothing in the adapter, the album is empty and
                // the no-data text replaces the grid.
                if (adapter.getCount() == 0) {
                    detailList.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        detailList.setOnItemClickListener(this);
        requestForPictureList();

    }

    /**
     * 明星相册详情
     */
    private void requestForPictureList() {
        // A fresh adapter over a new empty list, so every load starts from an empty grid.
        adapter = new StartPictureGridAdapter(getActivity());
        detailList.setAdapter(adapter);
        ArrayList<IdolPictureItem> list = new ArrayList<IdolPictureItem>();
        adapter.setList(list);
        requestBody = new IdolNewsRequest();
        requestBody.setP_id(alubmId);
        // Page size is set on the body rather than on the PageableRequest wrapper.
        requestBody.setPageSize(20);
        final PageableRequest apiRequest = new com.lanravio.alliance.api.request.PageableRequest(new RequestHeader("fans702", getUser().getId()), requestBody);
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest, detailList);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 3 from the grid position to get the photo index. For example, a tap at
        // position 4 opens index 1 of bigUrls with its matching isFree flag.
        PhotoPagerActivity.launcher(getActivity(), bigUrls, position - 3, isFree);

    }


    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Unchecked cast. The filler passes responses to the request built in
        // requestForPictureList, and their data holds the item list that is returned.
        PageableResponse<IdolPictureResponse> resp = (PageableResponse<IdolPictureResponse>) response;
        IdolPictureResponse list = resp.getData();
        return (Collection<?>) list.getItems();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest,
                         ApiResponse<?> response) {


        // Uses every item in the adapter, not only this page, so the arrays match the whole grid
        // after each fill.
        List<IdolPictureItem> photos = adapter.getItemList();

        albumsInitPostion(photos);

    }

    //专辑初始化
    private void albumsInitPostion(List<IdolPictureItem> photoDetails) {

        // Fresh lists and array on every call keep their lengths equal to the current item count.
        bigUrls = new ArrayList<String>();
        smallUrls = new ArrayList<String>();
        isFree = new boolean[photoDetails.size()];
        for (int j = 0; j < photoDetails.size(); j++) {
            bigUrls.add(photoDetails.get(j).getP_url_b());
            smallUrls.add(photoDetails.get(j).getP_url_s());
            // Free unless the fee string ends in "1". For example, "0" gives true and "1" gives
            // false.
            isFree[j] = !photoDetails.get(j).getIsfee().endsWith("1");
        }
    }

    @Override
    public void onDestroy() {
        // Each cleanup step checks for null because onDestroy may run before the views or the
        // filler have been created.
        super.onDestroy();
        if (filler != null) {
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
