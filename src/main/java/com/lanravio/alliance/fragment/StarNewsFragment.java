/*
 * Sets up a tabbed pager for an idol with three child fragments: pictures, videos and journey. The
 * idol name from the arguments becomes the title, and the union id is passed to each child. The
 * pages are bound to a CustomViewPager through FragmentTabRowAdapter, and a TabPageIndicator
 * follows that pager.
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

public class StarNewsFragment extends NetworkFragment{

    List<BaseFragment> fragmentlists;
    private String unionId;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_star_news;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String idolName = bundle.getString("baseParameter");
            // The two keys carry different things: "baseParameter" holds the display name and
            // "unionid" the id. If there are no arguments, unionId stays null and each child
            // receives null.
            unionId = bundle.getString("unionid");
            setTitle(idolName);
        }
        
        fragmentlists = new ArrayList<BaseFragment>();
        StarPicFragment starPicFragment = StarPicFragment.newInstance();
        StarVideoFragment starVideoFragment = StarVideoFragment.newInstance();
       StarJourneyFragment starJourneyFragment = StarJourneyFragment.newInstance();
       
        setArguments(starPicFragment, unionId);
        setArguments(starVideoFragment, unionId);
        setArguments(starJourneyFragment, unionId);
        
        fragmentlists.add(starPicFragment);
        fragmentlists.add(starVideoFragment);
       fragmentlists.add(starJourneyFragment);
        // Titles are listed in the same order as fragmentlists, so tab 0 is pictures, tab 1 is
        // video and tab 2 is journey; a new tab needs an entry in both at the same index.
        final String[] TITLE = new String[] {getString(R.string.star_picture_title),getString(R.string.star_video_title),getString(R.string.star_journey_title)};
        
        FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this, fragmentlists, TITLE);

        CustomViewPager vPager = (CustomViewPager)contentView.findViewById(R.id.pager);
        vPager.setAdapter(adapter);
        
        TabPageIndicator indicator = (TabPageIndicator)contentView.findViewById(R.id.indicator);
        indicator.setViewPager(vPager);
        
        // Called after the indicator is bound to the pager, passing the indicator.
        SlidingConflict(indicator);
      
    }

   
}
