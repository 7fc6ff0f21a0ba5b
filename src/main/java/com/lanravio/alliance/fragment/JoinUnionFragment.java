/*
 * Lets the user pick one star's tribe to join, or ask for a new one. Inflating requests the star
 * list ("fans060") into the grid. Tapping a star sends "fans049" with its id, and the result
 * either hands off to UnionNotCreateFragment or asks for confirmation and then sends "fans040" to
 * join. After a successful join the user record is updated and the screen moves on according to
 * isTop and the listener. The fields choosePosition, detail, chooseStart and unionId carry state
 * from the tap through these callbacks, so each step relies on the one before it.
 */
package com.lanravio.alliance.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionTribeAdapter;
import com.lanravio.alliance.api.request.ChooseStarPost;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.FeedBack;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.ChooseStart;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class JoinUnionFragment extends NetworkFragment {
    
	 /**
	  * Key under which the chosen star's ChooseStart result is cached before
	  * UnionNotCreateFragment opens.
	  */
	 public static  String choosKeyPra = "choosekeypra";
	 public  static String choosStartId = "startid";
    /**
     * Called with the new union id after a successful join, but only when isTop is true.
     */
    public interface OnTribeJoinedListener{
    	public void onTribeJoined(String unionId);
    }
    
    private CusGridView tribeGrid;
    private UnionTribeAdapter adapter;
    private List<StarDetail> items = new ArrayList<StarDetail>();
    private Button applyUnion;
    /**
     * Index of the last tapped star, read back when the fans049 result arrives so the confirmation
     * dialog can name it.
     */
    private int choosePosition=0;
    /**
     * Result of the last fans049 request; its id is the union joined, and its nickname and name go
     * into the user record after fans040 succeeds.
     */
    private ChooseStart chooseStart;
    private StarDetail detail;
    private ImageView barLeft;
    /**
     * True unless the arguments carry "notInTop" set to true; decides whether a successful join
     * notifies the listener or goes back first.
     */
    private boolean isTop = true;
    private OnTribeJoinedListener onTribeJoinedListener;

	/**
	 * Set when the user confirms joining and read when the join succeeds, so both steps use the
	 * same id.
	 */
	private String unionId;

    
	public void setOnTribeJoinedListener(
			OnTribeJoinedListener onTribeJoinedListener) {
		this.onTribeJoinedListener = onTribeJoinedListener;
	}

	public OnTribeJoinedListener getOnTribeJoinedListener() {
		return onTribeJoinedListener;
	}
	public void onResume() {
		super.onResume();
		restoreMenuStatu();
	}
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_join_tribe;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        tribeGrid = (CusGridView) contentView.findViewById(R.id.tribe_grid);
        
        applyUnion = (Button) contentView.findViewById(R.id.apply_union);

        adapter = new UnionTribeAdapter(getActivity(), false);
        adapter.setItemList(items);
        tribeGrid.setAdapter(adapter);
        requestForUnionList();
        
        tribeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Position and detail are kept in fields because the fans049 response, which
				// arrives later, needs them.
				choosePosition = position;
				ChooseStarPost post = new ChooseStarPost();
				detail = items.get(position);
    			post.setStart_id(detail.getStart_id());
				FansApiRequest requestBody = new FansApiRequest(new RequestHeader("fans049", getUser().getId()), post);
				asynRequest(requestBody);
			}});
       applyUnion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplyUnionDialogFragment fragment = new ApplyUnionDialogFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				fragment.setOnapplyUnionClick(new ApplyUnionDialogFragment.OnApllyUnionClick() {
					
					@Override
					public void applyUnion(String unionName, String qqNum) {
						FeedBack body = new  FeedBack();
						// The star name and QQ number are sent as feedback text under code
						// "fans050"; on success only a toast is shown.
						body.setContent("偶像名字："+unionName+",申请人QQ："+qqNum);
						FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans050",getUser().getId()), body);
						asynRequest(apiRequest);
						
					}
				});
				fragment.show(ft, null);
			}
		});
        

    }
    private void requestForUnionList() {
		StartNameVerification NameVerifycation = new StartNameVerification();
		// The name is sent empty and the list is requested with a page size of 50.
		NameVerifycation.setStart_name("");
		PageableRequest request = new PageableRequest(NameVerifycation);
		request.setFanscode("fans060");
		request.setUserId(getUser().getId());
		request.setPageSize(50);
		asynRequest(request);
		
	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Missing arguments or a missing key leave isTop true, since getBoolean returns false
			// for an absent key.
			isTop = bundle.getBoolean("notInTop") == true?false:true;
		}
		
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		// Only server-answered errors for the join request produce a dialog with the cause
		// message; other failures are ignored here.
		if(error.isServerRespondedError()){
			if(request.getMethod().equals("fans040")){
				SimpleDialog simpleDialog = new SimpleDialog();
				simpleDialog.DailogTips(getActivity(), getString(R.string.fanssorry), error.getCauseMessage());
			}
		}
	}
	@Override
	public void doStuffWithResult(ApiRequest request,
			ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if(request.getMethod().equals("fans049")){
			chooseStart = (ChooseStart) result.getData();
		// Statuses "-1" and "0" go to UnionNotCreateFragment with the star's id and name; any
		// other status asks the user to confirm the join.
		if(chooseStart.getStatus().equals("-1")||chooseStart.getStatus().equals("0")){
			quickCache(JoinUnionFragment.choosKeyPra, chooseStart);
			UnionNotCreateFragment dataFragment = new UnionNotCreateFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("baseParameter", true);
			bundle.putString(choosStartId, detail.getStart_id());//偶像的id
			bundle.putString("startname",detail.getStart_name());//偶像的名字
			dataFragment.setArguments(bundle);
			changeContent(dataFragment);
			return;
		}else {
			// Stops if the fragment is detached, since the dialog needs getActivity and getString.
			if(!isAdded()){
				return;
			}
			
		   final StarDetail detail = items.get(choosePosition);
		   SimpleDialog simpleDialog = new SimpleDialog();
		   simpleDialog.CustDailgLeftAndRight(getActivity(), getString(R.string.reminder), 
	          "您只能加入一个部落，确定加入"+detail.getStart_name()+"部落吗？");
		   simpleDialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
			@Override
			public void onPositiveButtonClicked() {
	         unionId = chooseStart.getId();
			UnionIdVerification idVerification = new UnionIdVerification();
			idVerification.setUnionId(chooseStart.getId());
			idVerification.setOp("1");//操作状态 1 加入
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans040",getUser().getId()), idVerification);
			asynRequest(apiRequest);
			}
			@Override
			public void onNegativeButtonClicked() {
				
			}
		   });
		}	
		}else if(request.getMethod().equals("fans040")){
			SimpleDialog dialog = new SimpleDialog();
			AlertDialog alertDialog = dialog.DailogTips(
					getActivity(), getString(R.string.congratulation), getString(R.string.union_join_succ));
			alertDialog.show();
			// The user record is updated, committed and the next screen chosen only after the user
			// acknowledges the success dialog.
			dialog.setDialogTipsOnClick(new SimpleDialog.DialogTipsListener() {
				
				@Override
				public void onPositiveButtonClicked() {
					getUser().setUnionId(unionId);
					getUser().setUnionName(chooseStart.getNickname());
					getUser().setUnionRoomId(chooseStart.getName());
					getUser().commit();
					FansApplaction.getInstance().quickCache("show_welcome",true);
					// At top level a registered listener receives the union id; without one,
					// UnionTabHostFragment replaces the content frame and is pointed at the union
					// home.
					if (isTop) {
						if (onTribeJoinedListener != null) {
							onTribeJoinedListener.onTribeJoined(unionId);
						} else {
							UnionTabHostFragment fg = (UnionTabHostFragment) FansApplaction
									.getInstance().replace(
											getActivity()
													.getSupportFragmentManager(),
											UnionTabHostFragment.class,
											R.id.content_frame,null);
							fg.checkUnionHome();
							fg.refreshUIByCurrentFragment();
						}
					} else {
						// When not at top level, this page is popped first and then the tab host
						// replaces the content frame.
						back();
						UnionTabHostFragment fg = (UnionTabHostFragment) FansApplaction
								.getInstance().replace(
										getActivity()
												.getSupportFragmentManager(),
										UnionTabHostFragment.class,
										R.id.content_frame,null);
						fg.checkUnionHome();
						fg.refreshUIByCurrentFragment();
					}
				}
			});
		}else if("fans060".equals(request.getMethod())){
			PageableResponse<StartList> response = (PageableResponse<StartList>) result;
			// Appends the returned stars to the adapter's list and redraws, so repeated results
			// add up rather than replace.
			adapter.getList().addAll(response.getData().getItems());
			adapter.notifyDataSetChanged();
		}
		
		if("fans050".equals(request.getMethod())){
			ToastMaster.popToast(getActivity(), "申请提交成功！");
		}
	}
	public static void launcher(Context context) {
        Intent i = new Intent(context, JoinUnionFragment.class);
        context.startActivity(i);
    }
}
