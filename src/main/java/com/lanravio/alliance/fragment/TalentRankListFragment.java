/*
 * Shows a paged ranking of users for one channel, with a header row for the current user's own
 * rank, VIP state, role icon, avatar, post count and praise count. onInflateView reads the
 * fragment arguments and wires the list, header and adapter. onPrepareData then builds a paged
 * request and hands it to a LazyLoadListViewFiller, so onInflateView must run first. The filler's
 * fetcher fills the header from a response and returns that page's users. Tapping a row opens that
 * user's home page unless it is the current user.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.TalentRankListAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.TalentUserItem;
import com.lanravio.alliance.api.response.TalentUserRespons;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class TalentRankListFragment extends NetworkFragment implements
		AdapterView.OnItemClickListener, LazyLoadListViewFiller.OnFilledListenr {

	private LazyloadListView talentRankList;
	private TalentRankListAdapter rankListAdapter ;
	private String talentId;
	private String title ;
	/**
	 * Handed to the adapter in onInflateView; onItemClick reads it with the row position shifted
	 * by one for the header.
	 */
	private List<TalentUserItem> items;
	
	private ViewGroup headerView;
	/**
	 * Set once the header has been filled, so responses for later pages do not rewrite it.
	 */
	private boolean headerIsFiller = false ;
	//头部显示内容
	private TextView hRankNum ;
	private RemoteImageView hUserAvatar;
	private TextView hUserName ;
	private TextView hPostCounts;
	private TextView hPraise ;
	private ImageView hVipIcon;
	private ImageView hPosition ;
	private LazyLoadListViewFiller filler;
	
	
	/**
	 * Creating the list here keeps it non-null when onInflateView passes it to the adapter.
	 */
	public TalentRankListFragment(){
		 items = new ArrayList<TalentUserItem>();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_talent_rank_list;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments() ;
		if(bundle != null){
			// The channel id arrives as a string but is also parsed as an int for the rank type
			// below, so a non-numeric value makes Integer.parseInt throw.
			talentId = bundle.getString("baseParameter");
			title = bundle.getString("talent_title");
		}
		talentRankList = (LazyloadListView) contentView.findViewById(R.id.topic_list);
		headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_item_talent, null);
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		talentRankList.addHeaderView(headerView);
		rankListAdapter = new TalentRankListAdapter(getActivity()) ;
		if(talentId != null){
			rankListAdapter.setRankType(Integer.parseInt(talentId));
		}
		talentRankList.setAdapter(rankListAdapter);
		talentRankList.setOnItemClickListener(this);

        // Both flags are false, so image loading is not paused while the list scrolls or flings.
        talentRankList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
         
		
		initHead();
		rankListAdapter.setItemList(items);
	}
	
	private void initHead(){
		hRankNum = (TextView) headerView.findViewById(R.id.h_talent_ranking_num);
		hUserAvatar = (RemoteImageView) headerView.findViewById(R.id.h_talent_user);
		hUserName = (TextView) headerView.findViewById(R.id.h_talent_user_name);
		hPostCounts = (TextView) headerView.findViewById(R.id.h_post_counts);
		hPraise = (TextView) headerView.findViewById(R.id.h_like_counts);
		hVipIcon = (ImageView) headerView.findViewById(R.id.h_is_vip);
		hPosition = (ImageView) headerView.findViewById(R.id.h_position_pic);
		
		// Channel ids "1" to "4" each get their own header colour; any other id keeps the layout's
		// background.
		if(talentId!=null){
			if(talentId.equals("1")){
				headerView.setBackgroundColor(Color.parseColor("#ffa509"));
		    }else if(talentId.equals("2")){
		    	headerView.setBackgroundColor(Color.parseColor("#00d2ff"));
		    }else if(talentId.equals("3")){
		    	headerView.setBackgroundColor(Color.parseColor("#22eba6"));
		    }else if(talentId.equals("4")){
		    	headerView.setBackgroundColor(Color.parseColor("#5c8bff"));
		    }
		}
		
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(title);
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		idVerifycation.setChannel_id(talentId);
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans087");
		request.setUserId(getUser().getId());
		// The filler is bound to both the request and the list view, and startFillList begins
		// loading with a loading dialog shown.
		filler =new LazyLoadListViewFiller(getActivity(),request,talentRankList) ;
		filler.setCollectionFetcher(new CollectionFetcher() {
			
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Casts the response to the ranking type; every page passes through here, but
				// fillerHeader only acts the first time.
				PageableResponse<TalentUserRespons> items = (PageableResponse<TalentUserRespons>) response;
				TalentUserRespons respons = items.getData() ;
				fillerHeader(respons);
				return items.getData().getItems();
			}
		});
			filler.setOnFilledListenr(this);
			filler.setDisplayLoadingDialog(true);
			filler.startFillList();
	}

	protected void fillerHeader(TalentUserRespons respons) {
		if(!headerIsFiller){
			
		
			String my_topString = respons.getMy_praise_top();
			// A rank of "0" means the user is not ranked, so the header shows 未上榜 in white; any
			// other value is shown as the rank with the existing colour.
			if(my_topString.equals("0")){
				hRankNum.setTextColor(Color.WHITE);
				hRankNum.setText("未上榜");
			}else{
				hRankNum.setText(my_topString);
			}
			
			boolean isVIP=false;
			// Any value other than "0" counts as VIP.
			if(respons.getMy_is_vip().equals("0")){
				isVIP=false;
			}else{
				isVIP=true;
			}
			if(isVIP){
				hUserName.setTextColor(getActivity().getResources().getColor(R.color.vip_name_color));
				hVipIcon.setVisibility(View.VISIBLE);
			}else{
				hUserName.setTextColor(getActivity().getResources().getColor(R.color.white));
				hVipIcon.setVisibility(View.GONE);
			}
			
			
			
			String roleId = respons.getMy_role_id();
			// Role "4" hides the icon, and roles "1" to "3" each set their own icon; a null or
			// other role shows the view with whatever image it already holds.
			if(roleId!=null&&roleId.equals("4")){
				//普通成员
				hPosition.setVisibility(View.GONE);
			}else{
				hPosition.setVisibility(View.VISIBLE);
				//设置身份小图标
				if(roleId!=null&&roleId.equals("1")){
					hPosition.setImageResource(R.drawable.leader_icon);
				}
				if(roleId!=null&&roleId.equals("2")){
					hPosition.setImageResource(R.drawable.deputy_leader_icon);
				}
				if(roleId!=null&&roleId.equals("3")){
					hPosition.setImageResource(R.drawable.dhammapala_icon);
				}
			}
			hUserAvatar.setPreProcessor(new RoundImageProcessor());
			hUserAvatar.setImageUri(respons.getMy_user_img_s());
			// Counts are only written when present; otherwise the layout's text stays.
			if(respons.getMy_post_count()!=null){
				hPostCounts.setText("发帖:"+respons.getMy_post_count());
			}
			hUserName.setText(respons.getMy_nick_name());
			if(respons.getMy_praise_count()!=null){
				hPraise.setText(respons.getMy_praise_count());
			}
			headerIsFiller = true ;
		}
	}

	/**
	 * Nothing is done per page; all handling happens in the fetcher.
	 */
	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row, and data rows are offset by one, e.g. position 3 reads
		// items.get(2).
		if (position == 0) {
			return;
		}
		String userId = items.get(position -1).getUser_id();
		// Tapping your own entry does nothing.
		if (!userId.equals(getUser().getId())) {
			UsesHomerFragment fragment = new UsesHomerFragment();
			setArguments(fragment, userId);
			changeContent(fragment);
		}

	}

}
