/*
 * Shows an idol's pictures, videos and schedule as three tabs in a pager, with a tab indicator
 * above them, and uses the idol's name from the arguments as the title. Each child fragment is
 * created through its newInstance and given the union id before it is added to the list. The list
 * and the title array must stay in the same order, because the adapter pairs page i with title i.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * StartNewsFragment
 * <p/>
 * 明星动态：图片、视频、日程
 */
public class StartNewsFragment extends NetworkFragment {
    List<BaseFragment> fragmentlists ;
    private String unionId;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_start_news;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        Bundle bundle = getArguments();

        if(bundle != null){
            // Here "baseParameter" holds the display name used for the title, while "unionid"
            // holds the id passed down to each tab.
            String idolName = bundle.getString("baseParameter");
            unionId = bundle.getString("unionid");
            setTitle(idolName);
        }

        fragmentlists = new ArrayList<>() ;

        StartPicFragment starPicFragment = StartPicFragment.newInstance();
        StartVideoFragment starVideoFragment = StartVideoFragment.newInstance() ;
        StartJourneyFragment startJourneyFragment = StartJourneyFragment.newInstance();

        // The union id is set on every child before the pager adapter is created. It is null if
        // this fragment had no arguments.
        setArguments(starPicFragment , unionId);
        setArguments(starVideoFragment ,unionId);
        setArguments(startJourneyFragment , unionId);

        fragmentlists.add(starPicFragment) ;
        fragmentlists.add(starVideoFragment);
        fragmentlists.add(startJourneyFragment);

        final String[] TITLE={getString(R.string.start_picture_title), getString(R.string.start_video_title), getString(R.string.start_journey_title)};
        final FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);
        final CustomViewPager pager = (CustomViewPager) contentView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        final TabPageIndicator indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // SlidingConflict is called with the indicator only after the indicator is bound to the
        // pager.
        SlidingConflict(indicator);
    }
}
