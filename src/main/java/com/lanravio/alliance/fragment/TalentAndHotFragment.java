/*
 * Shows a hot-topic grid and a talent grid filled from one fans086 response, inside a ViewAnimator
 * whose displayed child reflects the loading, content or retry state. onInflateView creates both
 * adapters and wires every tap. Talent cells and their "more" links open TalentRankListFragment,
 * and a talent's first user opens that user's home page. Hot items open UnionTopicDetailFragment,
 * optionally with voice playback, and "more" opens HotListFragment. requestForTalentAndHot shows
 * the loading child and sends the request. doStuffWithResult reduces the four talent lists to one
 * summary each and fills both adapters. onDestroy releases the hot adapter's voice playback.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.HotAdapter;
import com.lanravio.alliance.adapter.TalentAdatpter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.TalentAndHotResponse;
import com.lanravio.alliance.api.response.TalentItem;
import com.lanravio.alliance.api.response.TalentMainItem;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class TalentAndHotFragment extends NetworkFragment {

    private TextView textRetry;
    private TextView textNoData;
    private ViewAnimator viewAnimator;
    private LinearLayout moreHot;
    private GridView gridHot;
    private GridView gridTalent;
    private HotAdapter hotAdapter;
    private TalentAdatpter talentAdapter;

    /**
     * These are child indexes of view_animator and must match the order of its children in the
     * layout.
     */
    public static final int CONTENT = 0;
    public static final int RETRY = 1;
    public static final int NODATA = 2;
    public static final int LOADING = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_talent_rank;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        viewAnimator = (ViewAnimator) contentView.findViewById(R.id.view_animator);
        moreHot = (LinearLayout) contentView.findViewById(R.id.hot_more);
        gridHot = (GridView) contentView.findViewById(R.id.hot_grid);
        gridTalent = (GridView) contentView.findViewById(R.id.talent_grid);
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        hotAdapter = new HotAdapter(getActivity());
        talentAdapter = new TalentAdatpter(getActivity());
        gridHot.setAdapter(hotAdapter);
        gridTalent.setAdapter(talentAdapter);
        
        gridTalent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored when there is no item or it has no channel id. The channel id
                // is the only key handed to the rank list.
                TalentMainItem item = (TalentMainItem) talentAdapter.getItem(position);
                if (null ==  item || null == item.getChannel_id()) {
                    return;
                }
                Bundle bundle=new Bundle();
                // The channel id goes under "baseParameter" and the display title under
                // "talent_title".
                bundle.putString("baseParameter", item.getChannel_id());
                bundle.putString("talent_title", item.getChannel_name());
                TalentRankListFragment fragment = new TalentRankListFragment();
                fragment.setArguments(bundle);
                changeContent(fragment);
            }
        });
        talentAdapter.setOnTalentCallBack(new TalentAdatpter.TalentCallBack() {
            
            @Override
            public void moreRankOnclick(int position) {
                // Gives the same navigation as tapping the talent cell itself, with the same
                // guards.
                TalentMainItem item = (TalentMainItem) talentAdapter.getItem(position);
                if (null ==  item || null == item.getChannel_id()) {
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("baseParameter", item.getChannel_id());
                bundle.putString("talent_title", item.getChannel_name());
                TalentRankListFragment fragment = new TalentRankListFragment();
                fragment.setArguments(bundle);
                changeContent(fragment);
            }
            
            @Override
            public void firstUserOnclick(String userId) {
                // Empty ids are ignored. The current user's own id does not open a home page.
                if (!TextUtils.isEmpty(userId)) {
                    if (!userId.equals(getUser().getId())){
                        UsesHomerFragment fragment = new UsesHomerFragment();
                        setArguments(fragment, userId);
                        changeContent(fragment);
                    }
                }
            }
        });
        hotAdapter.setOnHotItemCallBack(new HotAdapter.OnHotIitemCallBack() {

            @Override
            public void onHotItemClick(int position) {
                Bundle bundle = new Bundle();
                // The hot item itself is passed to the detail page, so the cast requires the hot
                // items to be Parcelable.
                bundle.putParcelable("baseParameter",
                        (Parcelable) hotAdapter.getItemList().get(position));
                UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
                fragment.setArguments(bundle);
                changeContent(fragment);
            }

            @Override
            public void onPlayVoiceClick(int position) {
                Bundle bundle = new Bundle();
                UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
                // The only difference from onHotItemClick is this flag, which asks the detail page
                // to open voice playback.
                bundle.putBoolean("on_open_voice", true);
                bundle.putParcelable("baseParameter",
                        (Parcelable) hotAdapter.getItemList().get(position));
                fragment.setArguments(bundle);
                changeContent(fragment);
            }

        });
        gridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("baseParameter",
                        (Parcelable) hotAdapter.getItemList().get(position));
                UnionTopicDetailFragment fragment = new UnionTopicDetailFragment();
                fragment.setArguments(bundle);
                changeContent(fragment);
            }

        });

        moreHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with no arguments.
                HotListFragment fragment  = new HotListFragment();
                changeContent(fragment);
            }
        });

        textRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the whole request again. requestForTalentAndHot switches the animator back
                // to LOADING first.
                requestForTalentAndHot();
            }
        });
        
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.tab_talent));
        requestForTalentAndHot();
    }

    private void requestForTalentAndHot() {
        // The loading child is shown while the request is in flight. It is replaced by CONTENT on
        // success or RETRY on failure.
        viewAnimator.setDisplayedChild(LOADING);
        UnionIdVerification requestBody = new UnionIdVerification();
        requestBody.setUnionId("");
        FansApiRequest apiRequest = new FansApiRequest(
                new RequestHeader("fans086", getUser().getId()), requestBody);
        asynRequest(true,apiRequest);

    }
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if ("fans086".equals(request.getMethod())) {
            // The response data is cast to the combined talent-and-hot response.
            TalentAndHotResponse response = (TalentAndHotResponse) result.getData();
            List<TalentMainItem> talentMainItems = getTalentMainItems(response);
            // The talent summaries are built first, then content is shown and both adapters
            // receive their lists.
            viewAnimator.setDisplayedChild(CONTENT);
            hotAdapter.setItemList(response.getHot_items());
            talentAdapter.setItemList(talentMainItems);
        }
    }
    
    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if ("fans086".equals(request.getMethod())) {
            // Only a failed fans086 request switches to the retry child.
            viewAnimator.setDisplayedChild(RETRY);
        }
    }
    
    /**
     * Builds exactly four summaries, in the fixed order yclist, shlist, yylist, yuylist, one per
     * talent category. From a list's first entry it takes the user id, image, praise count and
     * channel. From the next three entries it takes only their images. For example, a list of two
     * entries sets images 1 and 2 and leaves 3 and 4 unset. An empty list gives a summary with
     * nothing set, and its null channel id makes the click handlers return early.
     */
    private List<TalentMainItem> getTalentMainItems(TalentAndHotResponse response) {
        List<TalentItem> talentList;
        List<TalentMainItem> talentItems = new ArrayList<TalentMainItem>();
        // The loop index picks the category list. Index 3 falls to the last branch.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                talentList = response.getYclist();
            } else if (i == 1) {
                talentList = response.getShlist();
            } else if (i == 2) {
                talentList = response.getYylist();
            } else {
                talentList = response.getYuylist();
            }
            TalentMainItem talent = new TalentMainItem();
            int size = talentList.size();
            if (size > 0) {
                talent.setUser_id(talentList.get(0).getUser_id());
                talent.setUser_img_1(talentList.get(0).getUser_img_s());
                talent.setPraise_count(talentList.get(0).getPraise_count());
                talent.setChannel_id(talentList.get(0).getChannel_id());
                talent.setChannel_name(talentList.get(0).getChannel_name());
            }
            if (size > 1) {
                talent.setUser_img_2(talentList.get(1).getUser_img_s());
            }
            if (size > 2) {
                talent.setUser_img_3(talentList.get(2).getUser_img_s());
            }
            if (size > 3) {
                talent.setUser_img_4(talentList.get(3).getUser_img_s());
            }
            talentItems.add(talent);
        }
        return talentItems;
    }

    @Override
    public void onDestroy() {
        if (hotAdapter != null) {
            // Voice playback is released before super.onDestroy.
            hotAdapter.releaseVoicePlay();
        }
        super.onDestroy();
    }
}
