/*
 * Shows a rose ranking in a sticky-header grid. onPrepareData sends a fans508 request. refreshUI
 * turns the response's idol list and user list into GridItem entries typed "0" and "1", appends
 * them to mGridList, and gives each type its own section number for the headers. Tapping an idol
 * cell opens SendFlowerFragment with that union's room name, icon and id, and tapping another
 * user's cell opens that user's home page. A failed request shows a retry label that resends
 * fans508.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StickyGridAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.GridItem;
import com.lanravio.alliance.api.response.IdolRoseRankList;
import com.lanravio.alliance.api.response.RoseRankResponse;
import com.lanravio.alliance.api.response.UserRoseRankList;
import com.lanravio.alliance.widget.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class RoserankFragment extends NetworkFragment {

	private StickyGridAdapter adapter;
	private GridView mGridView;
	/**
	 * Passed to the adapter's constructor; click positions index straight into this list.
	 */
	private List<GridItem> mGridList = new ArrayList<GridItem>();
	/**
	 * Maps an item type to the section number it was given, so all items of one type share a
	 * header.
	 */
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	/**
	 * Next section number to hand out. Being static, it keeps counting across instances, while
	 * sectionMap starts empty in each instance.
	 */
	private static int section = 1;
	private final static String ROSE_RANK_METHOD = "fans508";
	private TextView textRetry;

	/**
	 * 当需要实例化视图时需要做的特定操作
	 * 
	 * @param contentView
	 *            由getContentViewId()返回的布局初始化的视图
	 */
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		mGridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.rose_rank_grid);
		textRetry = (TextView) contentView.findViewById(R.id.retry);
		adapter = new StickyGridAdapter(getActivity(), mGridList, null);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridItem item = mGridList.get(position);
				// Type "0" cells come from the idol list and type "1" cells from the user list.
				if (mGridList.get(position).getType().equals("0")) {
					String roomId = item.getUnion_roomname();
					String unionIcon = item.getStart_icon();
					String unionId = item.getUnion_id();
					SendFlowerFragment fragment = new SendFlowerFragment();
					Bundle bundle = new Bundle();
					bundle.putString("baseParameter", roomId);
					bundle.putString("union_icon", unionIcon);
					bundle.putString("unionid", unionId);
					fragment.setArguments(bundle);
					changeContent(fragment);
				} else if (mGridList.get(position).getType().equals("1")) {
					String userId = item.getUser_id();
					// No page is opened when the tapped user is the current user.
					if (!userId.equals(getUser().getId())) {
						UsesHomerFragment homeFragment = new UsesHomerFragment();
						setArguments(homeFragment, userId);
						changeContent(homeFragment);
					}
				}
			}
		});
		textRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestForRoseRank();
			}
		});
	}

	/**
	 * 当处理请求结果时需要做的特定操作
	 * 
	 * @param request
	 *            被请求
	 * @param result
	 *            结果
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals(ROSE_RANK_METHOD)) {
			// The label is hidden on success; onRequestFailed is what shows it.
			textRetry.setVisibility(View.GONE);
			refreshUI(result);
		}
	}

	/**
	 * 当请求失败时的回调函数
	 * 
	 * @param request
	 *            被请求
	 * @param error
	 *            请求错误，携带有错误码和错误信息
	 */
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals(ROSE_RANK_METHOD)) {
			textRetry.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Idol rows are appended first and user rows after them, and the loop below then assigns
	 * sections in that order. For example, with a fresh sectionMap and section at 1, two idols and
	 * three users give the idols section 1 and the users section 2, leaving section at 3. A later
	 * call on the same instance finds both types in sectionMap and reuses 1 and 2.
	 */
	private void refreshUI(ApiResponse<?> result) {
		RoseRankResponse resp = (RoseRankResponse) result.getData();
		List<IdolRoseRankList> idolList = resp.getIdol_list();
		List<UserRoseRankList> userList = resp.getUser_list();
		int idolListSize = idolList.size();
		int userListSize = userList.size();
		for (int i = 0; i < idolListSize; i++) {
			GridItem gridItem = new GridItem();
			gridItem.setType("0");
			IdolRoseRankList idolRoseList = idolList.get(i);
			// Idol flowers go to flowers_t and user flowers to flowers_f, so the two kinds of
			// cells read different fields.
			gridItem.setFlowers_t(idolRoseList.getFlowers());
			gridItem.setStart_icon(idolRoseList.getStart_icon());
			gridItem.setUnion_id(idolRoseList.getUnion_id());
			gridItem.setStart_name(idolRoseList.getStart_name());
			mGridList.add(gridItem);
		}
		for (int j = 0; j < userListSize; j++) {
			GridItem gridItem = new GridItem();
			gridItem.setType("1");
			UserRoseRankList userRoseList = userList.get(j);
			gridItem.setFlowers_f(userRoseList.getFlowers());
			gridItem.setNick_name(userRoseList.getNick_name());
			gridItem.setUser_id(userRoseList.getUser_id());
			gridItem.setUser_img_s(userRoseList.getUser_img_s());
			gridItem.setIs_vip(userRoseList.getIs_vip());
			mGridList.add(gridItem);
		}
		// 同一类型的条目归入同一个分组
		for (ListIterator<GridItem> it = mGridList.listIterator(); it.hasNext();) {
			GridItem mGridItem = it.next();
			String type = mGridItem.getType();
			if (!sectionMap.containsKey(type)) {
				mGridItem.setSection(section);
				sectionMap.put(type, section);
				section++;
			} else {
				mGridItem.setSection(sectionMap.get(type));
			}
		}
		adapter.setItemList(mGridList);
	}

	/**
	 * 当需要准备界面显示的相关数据时
	 */
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.rose_rank));
		requestForRoseRank();
	}

	private void requestForRoseRank() {
		// The request carries only the header, with no body.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(ROSE_RANK_METHOD, getUser().getId()), null);
		asynRequest(apiRequest);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_rose_rank;
	}

}
