// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// a paged list that also reloads when pulled down.
package org.fans.http.frame.toolbox;

public interface DropDownLazyLoadListView extends LazyLoadListView {

	interface OnDropDownListener {
		void onDropDown(DropDownLazyLoadListView view);
	}

	void setOnDropDownListener(DropDownLazyLoadListView.OnDropDownListener listener);

	void onDropDownComplete();

	void setDropDownEnable(boolean enable);

	void onLoadingStart();
}
