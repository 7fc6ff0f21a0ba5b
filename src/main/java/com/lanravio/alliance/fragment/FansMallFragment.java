/*
 * Shows the fan mall tab as a paged grid of goods, loaded ten at a time through a
 * LazyLoadListViewFiller. This fragment serves the filler as both its fetcher, which pulls the
 * items and the user's power value out of each page, and its fill listener. onPrepareData wires
 * the grid's failure and footer listeners, builds the adapter and filler, and schedules a delayed
 * address check. When an item is tapped, the resulting hasAddress flag and the last power value
 * are passed to GoodsDetailsActivity. Pages reload from the retry text, from onRefreshData when
 * nothing is loaded, and from onResume when cache flags report a new address or a purchase.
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

import com.android.volley.HttpError;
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
import com.lanravio.alliance.dialog.SimpleDialog;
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
 * 粉丝商城
 */
public class FansMallFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr,CollectionFetcher{
    /**
     * Set to true by the cached has_address mark, a local database record, a fans602 reply or an
     * address-added flag in onResume; nothing in this class sets it back to false.
     */
    private boolean hasAddress = false;

    /**
     * Delay in milliseconds before the address check runs, so that the parent
     * FansMallMainFragment's own lookup has had time to store the has_address mark.
     */
    private static final int DELAY_TIME = 1500;
    /**
     * The only message code this handler acts on; any other code falls straight through to the
     * default handling.
     */
    private static final int REQUEST_ADDRESS = 10001;
    /**
     * Power value from the most recent page handled in fetch; it stays null until the first page
     * arrives and is passed to the details screen as lovecount.
     */
    private String currentLoveEnergy;
    private PagingGridView goodsList;
    private MallGoodsAdapter adapter;
    private TextView textRetry;
    private TextView textNoData;
    /**
     * Created in requestForGoodsList, so it is null before onPrepareData; that is why onResume and
     * onRefreshData check it before use.
     */
    private LazyLoadListViewFiller filler;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ADDRESS: {
                    Log.i("htest","mall");
                    //检查用户是否有地址;
                    String addressMark = (String) FansApplaction.getInstance().getCache("has_address");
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
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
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
    public void onResume() {
        super.onResume();
        String isSuccess = (String) FansApplaction.getInstance().popCache("addAdressSuccess");
        String buySuccess = (String) FansApplaction.getInstance().popCache("buy_success");
        // A "1" popped from addAdressSuccess means an address was added on another screen: the
        // flag is recorded and the list reloads from page one.
        if (filler!=null&&isSuccess != null && isSuccess.equals("1")) {
            hasAddress = true;
            filler.reset();
            filler.startFillList();
        }
        // A "2" popped from buy_success reloads the grid and shows a congratulation dialog whose
        // text is popped from the tips cache entry.
        if (filler!=null&&buySuccess != null && buySuccess.equals("2")) {
            filler.reset();
            filler.startFillList();
            String tips = (String) FansApplaction.getInstance().popCache("tips");
            new SimpleDialog().DailogTips(this.getActivity(), "恭喜！", tips).show();
        }
    }
    

    @Override
    public void onRefreshData() {
    	super.onRefreshData();
    	// Reloads only when the filler holds no items, so a list that already has goods is left as
    	// it is.
    	if(filler!=null && filler.isEmpty()){
    		filler.reset();
    		filler.startFillList();
    	}
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

	@Override
    public void onPrepareData() {
        super.onPrepareData();
        // Queued before the goods request; the address check runs DELAY_TIME ms later on the
        // handler, independently of the list load.
        mHandler.sendEmptyMessageDelayed(REQUEST_ADDRESS, DELAY_TIME);
        goodsList.setIsLoading(true);
        goodsList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

            @Override
            public void onLoadingFailed(int faildPage) {
            	// Only a failure on the first page swaps the grid for the retry text; a failure on
            	// a later page leaves the loaded items visible.
            	if(faildPage == 1){
            		goodsList.setVisibility(View.GONE);
                    textRetry.setVisibility(View.VISIBLE);
            	}
            }
        });
        goodsList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {
            @Override
            public void onFooterComplere(ListAdapter<?> adapter) {
                // When paging finishes with zero items in the adapter, the empty-state text
                // replaces the grid.
                if(adapter.getCount() == 0){
                    goodsList.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        // Must run before setItemCallBack below, because requestForGoodsList is what creates
        // adapter.
        requestForGoodsList();
        adapter.setItemCallBack(new MallGoodsAdapter.MallGoodsListCallBack() {
            @Override
            public void onItemClick(int position) {
                MallGoodsItem item = (MallGoodsItem) adapter.getItem(position);
                if(item!=null){
                    Intent intent = new Intent(FansMallFragment.this.getActivity(),GoodsDetailsActivity.class);
                    // The details screen receives the item, the current power value and the
                    // address flag as they stand at tap time; the goods id is also cached app-wide
                    // under goodsId.
                    intent.putExtra("goodsinfo",item);
                    intent.putExtra("lovecount",currentLoveEnergy);
                    intent.putExtra("has_address",hasAddress);
                    FansApplaction.getInstance().quickCache("goodsId", item.getId());
                    FansMallFragment.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each call starts a fresh list: a new adapter over an empty backing list, then a filler for
     * method fans600 with an empty union id and ten items per page, using this fragment as fetcher
     * and fill listener.
     */
    private void requestForGoodsList() {
        adapter = new MallGoodsAdapter(this.getActivity());
        goodsList.setAdapter(adapter);
        ArrayList<MallGoodsItem> items = new ArrayList<MallGoodsItem>();
        adapter.setList(items);
        UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
        idVerifycation.setUnionId("");
        idVerifycation.setPageSize(10);
        PageableRequest apiRequest = new PageableRequest(new RequestHeader("fans600", getUser().getId()), idVerifycation);
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest, goodsList);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        filler.setOnFilledListenr(this);
        filler.startFillList();
    }

    /**
     * Checks the local database first and accepts a stored address only if its nickname is
     * non-empty; otherwise it requests fans602 asynchronously, and the reply is handled in
     * doStuffWithResult.
     */
    private void requestForAddress() {
        //从数据库取收货地址。
        final GDUserAddress uAddress = Utils.queryUserAdress(getUser().getId());

        if (uAddress != null && !TextUtils.isEmpty(uAddress.getNickname())) {
            hasAddress = true;
        } else {
            FansApiRequest addressRequest = new FansApiRequest(new RequestHeader("fans602", getUser().getId()), null);
            asynRequest(false, addressRequest);
        }
    }
    
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
    	super.doStuffWithResult(request, result);
        // Any non-null fans602 reply counts as having an address. The converted record is also
        // saved locally, so a later requestForAddress finds it in the database without a network
        // call.
        if ("fans602".equals(request.getMethod())) {
            DeliveryAddressResponse response = (DeliveryAddressResponse) result.getData();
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
    public void onRequestFailed(ApiRequest request, HttpError error) {
    	super.onRequestFailed(request, error);
    	if ("fans600".equals(request.getMethod())) {

		}
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_fans_mall;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops a still-pending address check so that it cannot run after the fragment is
        // destroyed.
        mHandler.removeMessages(REQUEST_ADDRESS);
        super.onDestroy();
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Assumes the filler passes the paged mall response. Each page overwrites
        // currentLoveEnergy with that page's power value before its items are handed back.
        PageableResponse<MallGoodInfoList> resp = (PageableResponse<MallGoodInfoList>) response;
        MallGoodInfoList list = resp.getData();
        currentLoveEnergy = list.getPower_value();
        return list.getItems();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // A successful first page undoes an earlier retry state by hiding the retry text and
        // showing the grid again.
        if(currentPage ==1){
            textRetry.setVisibility(View.GONE);
            goodsList.setVisibility(View.VISIBLE);
        }
    }

    public static FansMallFragment newInstance(){
        FansMallFragment mallFragment = new FansMallFragment();
        return mallFragment;
    }

}
