/*
 * Shows a grid of stars the user can follow and toggles following on tap. onInflateView binds the
 * adapter to the items list, sends one paged fans060 request for up to 50 stars, and installs a
 * click listener that sends a fans061 follow or unfollow request. doStuffWithResult appends
 * fetched stars on fans060. On fans061 it flips the tapped star's isattention flag and redraws
 * only that cell through updateView. Each toggle request object is the key that links its response
 * back to a grid position.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.adapter.BaseListAdapter;
import com.lanravio.alliance.api.request.AttentionStartPost;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.image.processor.RoundSquareImageProcessor;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class AttationStartListFragment extends NetworkFragment{
	private GridView startGrid;
	private AttationStartAdapter adapter;
	/**
	 * Handed to the adapter in onInflateView; the click and response handlers index this list by
	 * grid position.
	 */
	List<StarDetail> items = new ArrayList<StarDetail>();
	/**
	 * Last tapped position, used only when a fans061 response has no entry in pendingPositions.
	 */
	private int selPostion;
	/**
	 * Grid position of each toggle request still waiting for its response.
	 */
	private final Map<Object, Integer> pendingPositions = new IdentityHashMap<Object, Integer>();
	/**
	 * Set when an unfollow is sent and cleared by a later response that finds its star unfollowed;
	 * it decides whether the follow-success toast is shown.
	 */
	private boolean attationFlag;
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_attation_start;
	}
	
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		startGrid = (GridView)contentView.findViewById(R.id.tribe_grid);
		adapter = new AttationStartAdapter(getActivity());
		adapter.setItemList(items);
		startGrid.setAdapter(adapter);
		
		StartNameVerification NameVerifycation = new StartNameVerification();
		
		
		PageableRequest request = new PageableRequest(NameVerifycation);
		request.setFanscode("fans060");
		request.setUserId(getUser().getId());
		// No further pages are requested in this code, so the grid holds at most this one page of
		// 50.
		request.setPageSize(50);
		asynRequest(request);
		
		startGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selPostion = position;
				StarDetail stat = items.get(position);
				
				AttentionStartPost attationStart = new AttentionStartPost();
				attationStart.setStart_id(stat.getStart_id());
				// isattention is a string flag: "0" means not followed, so op "1" follows. Any
				// other value sends op "0" to unfollow.
				if(stat.getIsattention().equals("0")){
					attationStart.setOp("1");
				}else{
					attationStart.setOp("0");
					attationFlag = true;
					ToastMaster.popToast(getActivity(), "取消关注");
				}
				
				
				FansApiRequest request = new FansApiRequest(
						new RequestHeader("fans061", getUser().getId()), attationStart);
				// IdentityHashMap compares keys by reference, so each request instance keeps its
				// own position even if two requests compare equal.
				pendingPositions.put(request, position);
				asynRequest(false, request);
			}
		});
		
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.attation_idol));
		setRightActionItem(R.drawable.title_save);
	}
	
	@Override
	public void onActionBarItemClick(android.view.View item,int position) {
		super.onActionBarItemClick(item, position);
		// Position 0 is the left, or back, action item.
		if (position == 0) {
			back();
		}
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Responses are routed by the API method name each request was built with.
		if ("fans060".equals(request.getMethod())) {
			PageableResponse<StartList> response =  (PageableResponse<StartList>) result;
			adapter.getList().addAll(response.getData().getItems());
			adapter.notifyDataSetChanged();
		}
		
		if(request.getMethod().equals("fans061")){
			
			// Removing the entry finds the position and also keeps the map from growing with
			// finished requests.
			Integer pending = pendingPositions.remove(request);
			int position = pending != null ? pending : selPostion;
			StarDetail stat = items.get(position);
			
			// The local flag changes only when the server answers, not at tap time: "0" becomes
			// "1", and any other value becomes "0".
			if(stat.getIsattention().equals("0")){
				if(attationFlag){
					ToastMaster.popToast(getActivity(), "关注成功");
					attationFlag = false;
				}
				
				stat.setIsattention("1");
			}else{
				stat.setIsattention("0");
			}
			items.set(position, stat);
			// Only the affected cell is redrawn, instead of calling notifyDataSetChanged on the
			// whole grid.
			updateView(position, "1".equals(stat.getIsattention()));
			
			FansApplaction.getInstance().quickCache("addAdressSuccess", "1");
			
		}
	}
	
	/**
	 * Only on-screen cells exist as GridView children, so the child index is the list position
	 * minus the first visible position. For example, with first visible 6, item 8 is child 2. If
	 * the item is off screen, getChildAt returns null and the exception is caught and printed; the
	 * adapter then draws the new flag when the cell is bound again.
	 */
	private void updateView(int itemIndex, boolean checked) {
		try{
			int visibleIndex = startGrid.getFirstVisiblePosition();
			View view = startGrid.getChildAt(itemIndex - visibleIndex);
			
			ViewHolder holder = (ViewHolder) view.getTag();

			// Builds and attaches a holder if this cell carries no tag yet.
			if (holder == null) {
				holder = new ViewHolder();

				holder.unionAvater = (RemoteImageView) view.findViewById(R.id.tribe_logo);
				holder.unionName = (TextView) view.findViewById(R.id.union_name);
				holder.attationStatus = (ImageView) view.findViewById(R.id.attation_status);
				view.setTag(holder);
			}
			
			if (checked) {
				holder.attationStatus.setBackgroundResource(R.drawable.attation_idol);
			} else {
				holder.attationStatus.setBackgroundResource(R.drawable.no_attation_idol);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches a cell's three subviews on the view's tag, so they are looked up only once per
	 * inflated cell.
	 */
	private class ViewHolder {
		private RemoteImageView unionAvater;
		private TextView unionName;
		private ImageView attationStatus;
	}
	
	
	private class AttationStartAdapter extends BaseListAdapter<StarDetail> {
		public AttationStartAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			StarDetail detial = mList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attation_start, null);
				holder = new ViewHolder();

				holder.unionAvater = (RemoteImageView) convertView.findViewById(R.id.tribe_logo);
				holder.unionName = (TextView) convertView.findViewById(R.id.union_name);
				holder.attationStatus = (ImageView) convertView.findViewById(R.id.attation_status);
				
				// The rounded-corner processor and the default image are set only when a cell is
				// inflated, and they stay with the view when it is recycled.
				RoundSquareImageProcessor roundProcessor = new RoundSquareImageProcessor();
				roundProcessor.setRoundPx(Session.getInstance().dip2px(5.0F));
				holder.unionAvater.setPostProcessor(roundProcessor);
				holder.unionAvater.setDefaultImageResource(R.drawable.union_def_house_b);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.unionAvater.setImageUri(detial.getStart_icon());
			holder.unionName.setText(detial.getStart_name());

			// The same "0" check as the click handler: "0" shows the not-followed icon, and any
			// other value shows the followed icon.
			if (detial.getIsattention().equals("0")) {
				holder.attationStatus.setBackgroundResource(R.drawable.no_attation_idol);
			} else {
				holder.attationStatus.setBackgroundResource(R.drawable.attation_idol);
			}

			return convertView;
		}
	}
}
