/*
 * Hosts two tabs, new topics and hot topics, each a TopicsFragment1 for the same union and
 * channel, in a pager linked to a tab indicator. The arguments supply the union id, the channel id
 * and the title. The right action bar item opens PostActivity only for a user whose union id
 * matches this screen's union.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PostActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TopicsFragment extends NetworkFragment {

    /**
     * Values passed as baseParameter; TopicsFragment1 compares against TOPIC_HOT to choose its API
     * method code and treats anything else as new.
     */
    protected static String TOPIC_HOT = "topichot";
    protected static String TOPIC_NEW = "topicnew";

    /**
     * Empty default, so the equals check in onActionBarItemClick still works when no arguments
     * were given.
     */
    private String unionId = "";
    private String channelId;

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();

        // Both tabs are the same class; only the bundle each one receives tells them apart.
        BaseFragment fragment1 = TopicsFragment1.newInstance();
        BaseFragment fragment2 = TopicsFragment1.newInstance();
        if (getArguments() != null) {

            unionId = getArguments().getString("unionid");
            channelId = getArguments().getString("channel_id");
            String tileName = getArguments().getString("channel_name");
            setTitle(tileName);

        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("baseParameter", TOPIC_HOT);
        bundle2.putString("unionid", unionId);
        bundle2.putString("channel_id", channelId);

        Bundle bundle1 = new Bundle();
        bundle1.putString("baseParameter", TOPIC_NEW);
        bundle1.putString("unionid", unionId);
        bundle1.putString("channel_id", channelId);

        // The first tab gets TOPIC_NEW and the second TOPIC_HOT, matching the order of the titles
        // below.
        fragment1.setArguments(bundle1);
        fragment2.setArguments(bundle2);

        fragmentlists.add(fragment1);
        fragmentlists.add(fragment2);

        // Titles must follow the same order as fragmentlists, because the adapter pairs them by
        // index.
        String[] TITLE = new String[]{getString(R.string.tab_topics_new),getString(R.string.tab_topics_hot)};

        FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(
                TopicsFragment.this, fragmentlists, TITLE);

        CustomViewPager pager = (CustomViewPager) contentView
                .findViewById(R.id.topics_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) contentView
                .findViewById(R.id.topics_indicator);
        indicator.setViewPager(pager);

        SlidingConflict(indicator);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setLeftActionItem(R.drawable.appback);
        setRightActionItem(R.drawable.posting_btn);
    }

    public static void launch(Context Context) {

        Intent intent = new Intent(Context, TopicsFragment.class);

        Context.startActivity(intent);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_topics;
    }

    @Override
    public void onActionBarItemClick(View item, int position) {
        super.onActionBarItemClick(item, position);
        // Position 0 is handled as the posting button; a user whose union id is missing or differs
        // gets a toast instead of the post screen.
        if (position == 0) {
            if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
                PostActivity.launch(getActivity(), channelId);
            } else {
                ToastMaster.popToast(getActivity(), getString(R.string.only_own_publish));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        restoreMenuStatu();
    }

}
