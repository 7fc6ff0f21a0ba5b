/*
 * Shows a ranking screen with two radio tabs, union and fans, each hosting its own child fragment
 * in frame_content. The base fragment's callbacks drive the setup: onPreInflate turns off the
 * action bar, onInflateView caches the views and title-bar listeners, and onPrepareData registers
 * the tab listener, reads the user's union id and shows the current tab. Tab changes and
 * onRefreshData both hand the chosen class to FansApplaction.replace on the child fragment
 * manager. Only the fans tab gets the union id, in a bundle under "unionid".
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.SimpleBrowserActivity;

/**
 * 荣耀值内容页
 */

public class UnionorFanskRankTabFragment extends NetworkFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private RadioGroup tribeRadioMenu;
    private String unionId;
    private RadioButton unionRB, fansRB;
    protected static String RANK_UNION ="rankunion";
    protected static String RANK_FANS ="rankfans";



    @Override
    protected int getContentViewId() {
        return R.layout.fragment_rank_trible;
    }

    @Override
    public void onInflateView(View contentView) {

        super.onInflateView(contentView);
        tribeRadioMenu=(RadioGroup)contentView.findViewById(R.id.tribe_radio_menu);
        unionRB = (RadioButton) contentView.findViewById(R.id.rank_tab_union);
        fansRB = (RadioButton) contentView.findViewById(R.id.rank_tab_fans);
        contentView.findViewById(R.id.bar_left_lay).setOnClickListener(this);
        contentView.findViewById(R.id.bar_right).setOnClickListener(this);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();

        tribeRadioMenu.setOnCheckedChangeListener(this);
        // The union id has to be read before refreshUI, because the fans tab's bundle is built
        // from it.
        unionId=getUser().getUnionId();
        refreshUI();
    }

    /**
     * Shows the child for the checked tab and falls back to the union tab when nothing is checked;
     * for example, checkedId -1 hits the default case and keeps UnionRankTabFragment.
     */
    void refreshUI() {
        Bundle bundle = null;
        Class<? extends BaseFragment> showedFragment = UnionRankTabFragment.class;
        if(tribeRadioMenu!=null){
            int checkedId = tribeRadioMenu.getCheckedRadioButtonId();
            switch(checkedId){
                case R.id.rank_tab_union:
                    showedFragment = UnionRankTabFragment.class;
                    break;
                case R.id.rank_tab_fans:
                    showedFragment = FansRankTabFragment.class;
                    bundle = new Bundle();
                    bundle.putString("unionid", unionId);
                    break;
                default:
                    break;
            }
        }

        if (showedFragment != null) {
                FansApplaction.getInstance().replace(getChildFragmentManager(), showedFragment,R.id.frame_content, bundle);
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.bar_left_lay){
            back();
        }
        if(v.getId()==R.id.bar_right){
            // The right title-bar button opens a fixed web page in the in-app browser, with a
            // title passed as its second argument.
            SimpleBrowserActivity.launch(getActivity(), "荣誉值", "http://www.fansbl.com/moh/moh.html");
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        refreshUI();
    }

    public static UnionorFanskRankTabFragment newInstance() {

        UnionorFanskRankTabFragment fragment = new UnionorFanskRankTabFragment();
        return fragment;
    }

    /**
     * Uses the same mapping as refreshUI, but showedFragment starts as null here, so an unknown id
     * changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle bundle = null;
        Class<? extends BaseFragment> showedFragment = null;
        switch(checkedId){
            case R.id.rank_tab_union:
                showedFragment = UnionRankTabFragment.class;
                break;
            case R.id.rank_tab_fans:
                showedFragment = FansRankTabFragment.class;
                bundle = new Bundle();
                bundle.putString("unionid", unionId);
                break;
            default:
                break;
        }
        if (showedFragment != null) {
            FansApplaction.getInstance().replace(getChildFragmentManager(), showedFragment,R.id.frame_content, bundle);
        }
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        // Turned off before inflation so the layout supplies its own title bar with the back and
        // info buttons wired in onInflateView.
        setActionBarSurrported(false);
    }
}
