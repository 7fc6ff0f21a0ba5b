/*
 * Shows the official album tab with the same paged goods grid and tap-to-details flow as the mall
 * tab. It differs in loading through method fans600_1, showing a loading dialog, and using a
 * ViewAnimator to switch between content, retry and no-data children instead of toggling
 * visibility. onPrepareData sets up the adapter and listeners, builds the filler, and schedules an
 * address check two seconds later that pops the parent's has_address mark. onResume reacts to
 * cached address-added and cash purchase flags, and it reloads whenever the filler has no items.
 */
package com.lanravio.alliance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.GoodsDetailsActivity;
import com.lanravio.alliance.adapter.MallGoodsAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.api.response.MallGoodInfoList;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.db.greendao.GDUserAddress;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 官方粉照
 */
public class FansOfficalAlbumFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher {
    /**
     * May start from the baseParameter argument; after that it is only ever set to true.
     */
    private boolean hasAddress;
    /**
     * Two seconds, which is longer than the mall tab's 1500 ms delay.
     */
    private static final int DELAY_TIME = 2000;
    private static final int REQUEST_ADDRESS = 10002;
    private ViewAnimator animator;
    private TextView textRetry;
    private PagingGridView goodsList;
    private MallGoodsAdapter adapter;
    private LazyLoadListViewFiller filler;
    private String currentLoveEnergy;
    /**
     * RETRY, CONTENT and NODATA are child indexes for setDisplayedChild, so they must follow the
     * order of the animator's children in fragment_offical_album.
     */
    private static final int RETRY = 1;
    private static final int CONTENT = 0;
    private static final int NODATA = 2;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ADDRESS: {
                    Log.i("htest","offical");
                    String addressMark = (String) FansApplaction.getInstance().popCache("has_address");
                    if(addressMark!=null&&addressMark.equals("1")){
                        hasAddress = true;
                    }else {
                        requestForAddress();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_offical_album;
    }
    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if(bundle!=null){
           // Falls back to false when the arguments lack the key; newInstance sets no arguments,
           // so this applies only when a caller adds them.
           hasAddress = bundle.getBoolean("baseParameter",false);
        }
        animator = (ViewAnimator)contentView.findViewById(R.id.view_animator);
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        goodsList = (PagingGridView) contentView.findViewById(R.id.mall_goods_list);
        goodsList.setHasMoreItems(true);
        textRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //重试加载
                filler.reset();
                filler.startFillList();
            }
        });

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        mHandler.sendEmptyMessageDelayed(REQUEST_ADDRESS, DELAY_TIME);
        goodsList.setIsLoading(true);
        // Unlike the mall tab, the adapter is created here, before requestForGoodsList, which only
        // builds the filler.
        adapter = new MallGoodsAdapter(this.getActivity());
        goodsList.setAdapter(adapter);
        ArrayList<MallGoodsItem> items = new ArrayList<MallGoodsItem>();
        adapter.setList(items);
        goodsList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

            @Override
            public void onLoadingFailed(int faildPage) {
                if(faildPage == 1){
                    // Only a first-page failure shows the retry child; failures on later pages
                    // keep the loaded items on screen.
                    animator.setDisplayedChild(RETRY);
                }
            }
        });
        goodsList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
            @Override
            public void onFooterComplere(ListAdapter<?> adapter) {
                if(adapter.getCount() == 0){
                    // Paging that finishes with zero items switches the animator to the no-data
                    // child.
                    animator.setDisplayedChild(NODATA);
                }
            }
        });
        requestForGoodsList();
        adapter.setItemCallBack(new MallGoodsAdapter.MallGoodsListCallBack() {
            @Override
            public void onItemClick(int position) {
                MallGoodsItem item = (MallGoodsItem) adapter.getItem(position);
                if(item!=null){
                    Intent intent = new Intent(FansOfficalAlbumFragment.this.getActivity(),GoodsDetailsActivity.class);
                    intent.putExtra("goodsinfo",item);
                    intent.putExtra("lovecount",currentLoveEnergy);
                    // currentLoveEnergy is whatever the most recently fetched page reported.
                    intent.putExtra("has_address",hasAddress);
                    FansApplaction.getInstance().quickCache("goodsId",item.getId());
                    FansOfficalAlbumFragment.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Requires adapter and goodsList to be set already. It requests ten items per page with an
     * empty union id and has the filler show a loading dialog while it fills.
     */
    private void requestForGoodsList() {
        UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
        idVerifycation.setUnionId("");
        idVerifycation.setPageSize(10);
        PageableRequest apiRequest = new PageableRequest(new RequestHeader("fans600_1", getUser().getId()), idVerifycation);
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest, goodsList);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        filler.setOnFilledListenr(this);
        filler.setDisplayLoadingDialog(true);
        filler.startFillList();
    }

    @Override
    public void onResume() {
        super.onResume();
        String isSuccess = (String) FansApplaction.getInstance().popCache("addAdressSuccess2");
        String buySuccess = (String) FansApplaction.getInstance().popCache("buy_success_cash");
        // A "1" popped from addAdressSuccess2 records the address and restarts filling.
        if (filler!=null&&isSuccess != null && isSuccess.equals("1")) {
            hasAddress = true;
            filler.startFillList();
        }
        // A "2" popped from buy_success_cash sets hasAddress, refills the grid and replaces the
        // content with PayResultFragment.
        if (filler!=null&&buySuccess != null && buySuccess.equals("2")) {
            hasAddress = true;
            filler.startFillList();
            PayResultFragment fragment = new PayResultFragment();
            changeContent(fragment);
        }
        // Also starts filling whenever the filler holds no items, so an empty tab retries on each
        // resume; this can run right after one of the branches above.
        if (filler!=null&&filler.isEmpty()) {
        	filler.startFillList();
        }
    }
    /**
     * A local record with a non-empty nickname counts as an address; otherwise fans602 is
     * requested and its reply is handled in doStuffWithResult.
     */
    private void requestForAddress() {
        //从数据库取收货地址。
        final GDUserAddress uAddress = Utils.queryUserAdress(getUser().getId());

        if (uAddress != null &&!TextUtils.isEmpty(uAddress.getNickname())) {
        	hasAddress = true;
        } else {
            FansApiRequest addressRequest = new FansApiRequest(new RequestHeader("fans602", getUser().getId()), null);
            asynRequest(false, addressRequest);
        }
    }
    
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
    	super.doStuffWithResult(request, result);
        if ("fans602".equals(request.getMethod())) {
            DeliveryAddressResponse response = (DeliveryAddressResponse) result.getData();
            // Any non-null reply sets hasAddress and stores the converted record in the local
            // database.
            if (response != null) {
            	hasAddress = true;
                GDUserAddress uAddress = response.convertToGDUserAddress();
                if(uAddress != null){
                    Utils.insertOrUpdateUserAddress(uAddress);
                }
            }
        }
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending address check so that it cannot run after destruction.
        mHandler.removeMessages(REQUEST_ADDRESS);
        super.onDestroy();
    }

    public static FansOfficalAlbumFragment newInstance(){
        FansOfficalAlbumFragment fragment = new FansOfficalAlbumFragment();
        return fragment;
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Assumes the paged mall response type. Each page overwrites currentLoveEnergy, and the
        // returned items go back to the filler.
        PageableResponse<MallGoodInfoList> resp = (PageableResponse<MallGoodInfoList>) response;
        MallGoodInfoList list = resp.getData();
        currentLoveEnergy = list.getPower_value();
        return list.getItems();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // The first successful page switches the animator back to the content child, undoing an
        // earlier retry view.
        if(currentPage ==1){
            animator.setDisplayedChild(CONTENT);
        }
    }
}
