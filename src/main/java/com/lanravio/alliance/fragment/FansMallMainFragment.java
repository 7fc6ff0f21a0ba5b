/*
 * Hosts the fan mall screen: a pager holding the mall tab (FansMallFragment) and the official
 * album tab (FansOfficalAlbumFragment) under a TabPageIndicator, plus a title bar whose left
 * button goes back and whose right button opens MyOrderFragment. On inflate it also looks up the
 * user's delivery address, either locally or through fans602. When one is found it stores the app
 * cache mark has_address = "1", which both tabs read after their own delays.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.db.greendao.GDUserAddress;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 粉丝商城
 */
public class FansMallMainFragment extends NetworkFragment implements View.OnClickListener{
    private CustomViewPager pager;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_fans_mall_main;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        // Runs before the tabs are created, so the has_address mark can be in place ahead of the
        // children's delayed checks.
        requestForAddress();
        contentView.findViewById(R.id.bar_left).setOnClickListener(this);
        contentView.findViewById(R.id.bar_right).setOnClickListener(this);
        List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();
        FansMallFragment fragment1 = FansMallFragment.newInstance();
        FansOfficalAlbumFragment fragment2 = FansOfficalAlbumFragment.newInstance();
        fragmentlists.add(fragment1);
        fragmentlists.add(fragment2);
        // Titles are matched to fragmentlists by index, so both lists must stay in the same order.
        String[] TITLE = new String[] {getString(R.string.tab_star_goods), getString(R.string.tab_official_album) };
        FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this,fragmentlists,TITLE);
        pager = (CustomViewPager)contentView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator)contentView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        super.SlidingConflict(indicator);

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
    }
    /**
     * Performs the same lookup as the tabs but records the outcome in the shared cache rather than
     * in a field. When neither source has an address, no mark is stored and each tab falls back to
     * its own lookup.
     */
    private void requestForAddress() {
        //从数据库取收货地址。
        final GDUserAddress uAddress = Utils.queryUserAdress(getUser().getId());

        if (uAddress != null &&!TextUtils.isEmpty(uAddress.getNickname())) {
            FansApplaction.getInstance().quickCache("has_address", "1");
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
            // A non-null reply sets the mark and saves the converted record to the local database
            // for later lookups.
            if (response != null) {
                FansApplaction.getInstance().quickCache("has_address", "1");
                GDUserAddress uAddress = response.convertToGDUserAddress();
                if(uAddress != null){
                    Utils.insertOrUpdateUserAddress(uAddress);
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The touch mode is changed only when resuming on a tab other than the first; the cast
        // requires the host activity to be HomePageActivity.
        if(pager!=null&&pager.getCurrentItem()!=0){
            HomePageActivity activity = (HomePageActivity) FansMallMainFragment.this.getActivity();
            // 2: no touch on the content above the sliding menu
            activity.getSlidingMenu().setTouchModeAbove(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // restoreMenuStatu runs on every view teardown, whichever tab was showing.
        restoreMenuStatu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                back();
                break;
            case R.id.bar_right:
                // A tap that isFastDoubleClick flags is ignored, so a quick double tap opens only
                // one MyOrderFragment.
                if(!ViewUtils.isFastDoubleClick()){
                    MyOrderFragment fragment = new MyOrderFragment();
                    changeContent(fragment);
                }
                break;
            default:
                break;
        }
    }
}
