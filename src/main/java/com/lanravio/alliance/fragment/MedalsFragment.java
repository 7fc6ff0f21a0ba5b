/*
 * Shows a grid of a user's medals and a summary line. launch puts userId and unionId into the
 * arguments and swaps this fragment into the content area. onPrepareData sets the title for own or
 * another user's medals and sends a "fans300" request. The result arrives in doStuffWithResult,
 * which fills the grid and counts medals with a level above 0 to pick the hint text. Tapping a
 * cell opens a medal dialog.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.MedalGridAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.Medal;
import com.lanravio.alliance.api.response.MedalList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.MedalShowDialog;

import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class MedalsFragment extends NetworkFragment implements AdapterView.OnItemClickListener {
	private GridView medalsGv;
	private MedalGridAdapter adapter;
	private List<Medal> items;
	private TextView medalsHint;
	private boolean isMine;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		medalsGv = (GridView) contentView.findViewById(R.id.medals_gv);
		medalsHint = (TextView) contentView.findViewById(R.id.medals_hint);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// Relies on the arguments bundle set by launch; getArguments() must not be null here.
		String userId = getArguments().getString("userId");
		String unionId = getArguments().getString("unionId");
		setLeftActionItem(R.drawable.appback);
		
		if (getUser().isMyId(userId)) {
			setTitle("我的勋章");
			isMine = true;
		} else {
			isMine = false;
			setTitle("TA的勋章");
			// Clears the hint for another user's page until the result sets it.
			medalsHint.setText("");
		}
		
		adapter = new MedalGridAdapter(getActivity());
		medalsGv.setAdapter(adapter);
		medalsGv.setOnItemClickListener(this);

		UnionIdVerification body = new UnionIdVerification();
		body.setUnionId(unionId);
		FansApiRequest request = new FansApiRequest(body);
		request.setUserId(userId);
		request.setFanscode("fans300");
		// The response comes back through doStuffWithResult.
		asynRequest(request);
		
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		// Unchecked cast that relies on this fragment's only request returning a MedalList
		// payload.
		FansApiResponse<MedalList> resposne = (FansApiResponse<MedalList>) result;
		MedalList medalList = resposne.getData();
		items = medalList.getItems();
		adapter.setList(items);
		adapter.notifyDataSetChanged();
		
		// Only medals with level above 0 count as earned.
		int count = 0;
		for(Medal medal : medalList.getItems()){
			if(medal.getLv() > 0)
			count++;
		}
		
		if(!isMine){
			if(count > 0){
				medalsHint.setText("TA已经努力获取了" + count + "个勋章哟!");
			}else{
				medalsHint.setText("杯具的孩纸,连一个勋章也木有！^_^");
			}
			
		}else{
			if(count > 0){
				// For one's own medals: 1 earned adds "继续加油", 2 or 3 adds "酷", 4 or more adds
				// "帅呆了".
				if(count < 2){
					medalsHint.setText("你已经获取了" + count+"个勋章哟!继续加油!");					
				}else if(count < 4){
					medalsHint.setText("你已经获取了" + count+"个勋章哟!酷!");					
				}else{
					medalsHint.setText("你已经获取了" + count+"个勋章哟!帅呆了!");					
				}
			}else{
				medalsHint.setText("矮油,好杯具,我连一个勋章也木有！^_^");
			}
		}
		
	}

	public static void launch(BaseFragment context, String userId, String unionId) {
		Bundle bundle = new Bundle();
		bundle.putString("unionId", unionId);
		bundle.putString("userId", userId);

		MedalsFragment fragment = new MedalsFragment();
		fragment.setArguments(bundle);

		context.changeContent(fragment);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.medal_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tapped position past the loaded items shows a waiting toast instead of a dialog; for
		// example, position 5 with 5 items.
		if(items.size() < (position + 1)){
			ToastMaster.popToast(getActivity(), getString(R.string.medal_wating));
			return;
		}
		
		Medal medal = (Medal) items.get(position);
		String url;
		// Level 0 (not earned) shows the big image URL, otherwise the regular one.
		if(medal.getLv() == 0){
			url = medal.getBigmohurl();
		}else{
			url = medal.getMohurl();
		}
		@SuppressWarnings("unused")
		MedalShowDialog dialog = new MedalShowDialog(getActivity(),url,medal.getMohdescri(),
				medal.getMohname(),medal.getLv());
	}
}
