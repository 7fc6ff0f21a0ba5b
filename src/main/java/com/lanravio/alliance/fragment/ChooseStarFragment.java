/*
 * Lists stars page by page and lets the user pick one, then follows up based on the server's
 * answer. onInflateView builds a lazy-loading list filled by a paged "fans047" request, with fetch
 * pulling each page's items out of the response. Tapping a row posts "fans049" for that star.
 * doStuffWithResult either opens UnionNotCreateFragment, or asks for confirmation and sends
 * "fans040". A successful "fans040" copies the returned id, nickname and name onto the user,
 * commits it and pops the back stack.
 */
package com.lanravio.alliance.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.adapter.SearchChooseStartAdapter;
import com.lanravio.alliance.api.request.ChooseStarPost;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.response.ChooseStart;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class ChooseStarFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

	public static interface SelctStartCallBack {
		void onitemclick(int position);
	}

	private LazyloadListView startList;
	private LazyLoadListViewFiller filler;
	private SearchChooseStartAdapter adapter;
	private TextView moreView;
	private String unionId;
	private StarDetail detail;
	private ChooseStart chooseStart;
	/**
	 * Click handlers read rows from this list by position, so it has to be the list the adapter
	 * displays; it is handed to the adapter in onInflateView.
	 */
	private List<StarDetail> items = new ArrayList<StarDetail>();
	/**
	 * Set on every tap and read again in the confirmation branch to look up the star name shown in
	 * the dialog.
	 */
	private int choosePosition = 0;
	/**
	 * choosKeyPra is the quickCache key for the "fans049" result, and choosStartId is the bundle
	 * key for the star id passed to UnionNotCreateFragment.
	 */
	public static String choosKeyPra = "choosekeypra";
	public  static String choosStartId="startid";

	public ChooseStarFragment() {

	}

	@Override
	public void onInflateView(View view) {
		super.onInflateView(view);
		startList = (LazyloadListView) view.findViewById(R.id.choose_startlist);

		adapter = new SearchChooseStartAdapter(getActivity());
		adapter.setItemList(items);
		startList.setAdapter(adapter);

		StartNameVerification NameVerifycation = new StartNameVerification();
		NameVerifycation.setStart_name("");

		// The paged request wraps the name body; the filler below sends it for the first page and
		// any later pages.
		PageableRequest request = new PageableRequest(NameVerifycation);
		request.setFanscode("fans047");
		request.setUserId(getUser().getId());

		filler = new LazyLoadListViewFiller(getActivity(), request, startList);
		// Listener and fetcher are attached before startFillList so the first response can already
		// be converted into rows.
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.startFillList();

		startList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position and the detail are kept in fields because the reply arrives later
				// in doStuffWithResult, which needs both.
				choosePosition = position;
				ChooseStarPost post = new ChooseStarPost();
				detail = items.get(position);
				post.setStart_id(detail.getStart_id());

				RequestHeader header = new RequestHeader("fans049", getUser()
						.getId());

				FansApiRequest requestBody = new FansApiRequest(header, post);
				asynRequest(requestBody);
			}

		});

	}

	@Override
	protected int getContentViewId() {

		return R.layout.fragment_choose_star;
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();

		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.btn_search_pic);
		getSupportedActionBar().setTitle(getString(R.string.choose_start));

	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		PageableResponse<StartList> resp = (PageableResponse<StartList>) response;
		StartList list = resp.getData();

		return list.getItems();
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);

		// Only server-side errors from "fans040" get a dialog with the server's cause message; any
		// other failure gets just the base class handling.
		if (error.isServerRespondedError()
				&& request.getMethod().equals("fans040")) {

			SimpleDialog simpleDialog = new SimpleDialog();
			simpleDialog.DailogTips(getActivity(),
					getString(R.string.fanssorry), error.getCauseMessage());

		}

	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);

		if (request.getMethod().equals("fans049")) {
			chooseStart = (ChooseStart) result.getData();
			// Status "-1" or "0" caches the result and moves to UnionNotCreateFragment with the
			// tapped star's id and name. Any other status asks the user to confirm first.
			if (chooseStart.getStatus().equals("-1")
					|| chooseStart.getStatus().equals("0")) {
				quickCache(choosKeyPra, chooseStart);
				UnionNotCreateFragment dataFragment = new UnionNotCreateFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("baseParameter", true);
				bundle.putString(choosStartId, detail.getStart_id());
				bundle.putString("startname", detail.getStart_name());
				dataFragment.setArguments(bundle);

				changeContent(dataFragment);

				// Returning here keeps the "fans040" check below from running on a "fans049"
				// result.
				return;
			} else {
				// The dialog needs a live Activity, so it is skipped when the fragment is no
				// longer attached by the time the reply arrives.
				if (isAdded()) {
					StarDetail detail = items.get(choosePosition);
					SimpleDialog simpleDialog = new SimpleDialog();
					simpleDialog.CustDailgLeftAndRight(
							getActivity(),
							detail.getStart_name()
									+ getString(R.string.choose_start_tips),
							getString(R.string.choose_start_affirm));
					simpleDialog
							.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

								@Override
								public void onPositiveButtonClicked() {
									// Stored so the "fans040" success handler can write the same
									// id onto the user.
									unionId = chooseStart.getId();
									UnionIdVerification idVerification = new UnionIdVerification();
									idVerification.setUnionId(chooseStart
											.getId());
									idVerification.setOp("1");
									FansApiRequest request = new FansApiRequest(
											new RequestHeader("fans040",
													getUser().getId()),
											idVerification);
									asynRequest(request);

								}

								@Override
								public void onNegativeButtonClicked() {

								}
							});
				}
			}

			return;
		}

		// Reached only after the user confirmed in the dialog above and the confirmation request
		// succeeded.
		if (request.getMethod().equals("fans040")) {
			SimpleDialog dialog = new SimpleDialog();
			AlertDialog alertDialog = dialog.DailogTips(getActivity(),
					getString(R.string.congratulation),
					getString(R.string.union_join_succ));
			alertDialog.show();
			dialog.setDialogTipsOnClick(new SimpleDialog.DialogTipsListener() {

				@Override
				public void onPositiveButtonClicked() {
					// The user fields are updated in memory and then persisted with commit before
					// leaving the screen.
					User user = getUser();
					user.setUnionId(unionId);
					user.setUnionName(chooseStart.getNickname());
					user.setUnionRoomId(chooseStart.getName());
					user.commit();
					// 1 = pop back stack inclusive
					getFragmentManager().popBackStack(null, 1);
				}
			});

		}
	}

	public static void launcher(Context context) {
		Intent intent = new Intent(context, ChooseStarFragment.class);
		context.startActivity(intent);
	}

}
