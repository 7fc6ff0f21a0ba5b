// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// a list filler whose view also reloads page 1 when pulled down.
package org.fans.http.frame.toolbox;

import android.content.Context;

import org.fans.http.frame.packet.PageableRequest;

public class DropDownLoadListViewFiller extends LazyLoadListViewFiller {
	private boolean droppingDown;

	public DropDownLoadListViewFiller(Context context, PageableRequest request, DropDownLazyLoadListView view) {
		super(context, request, view);
	}

	@Override
	public void startFillList() {
		((DropDownLazyLoadListView) getView()).setOnDropDownListener(new DropDownLazyLoadListView.OnDropDownListener() {
			@Override
			public void onDropDown(DropDownLazyLoadListView view) {
				droppingDown = true;
				reFillList();
			}
		});
		super.startFillList();
	}

	@Override
	protected void afterLoad() {
		if (droppingDown) {
			droppingDown = false;
			((DropDownLazyLoadListView) getView()).onDropDownComplete();
		}
	}
}
