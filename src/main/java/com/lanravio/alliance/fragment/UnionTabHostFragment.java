/*
 * Hosts three tab fragments in the child fragment manager; showTab creates each one on first use
 * and afterwards only hides or shows it, so switching keeps its state. current is the shown index
 * and tabs holds the created fragments. checkUnionHome rebuilds the unions tab when the joined
 * state no longer matches its type, either UnionsMainFragment or the join page. It runs from
 * onRefreshData and from the join callback. A pending union cached in the application makes
 * prepare and refresh go to the unions tab.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;

/**
 * 首页的标签页：0 帖子卡片（PostBrowserFragment），1 部落（UnionsMainFragment，没有部落时是
 * JoinUnionFragment），2 发现（UnionGameFragment）。参数 "fragment_index" 选择显示的标签。
 * 各页是子 Fragment（setChild），它们打开的页面替换整个内容区。
 */
public class UnionTabHostFragment extends BaseFragment implements View.OnClickListener,
		JoinUnionFragment.OnTribeJoinedListener {
	public static final int TAB_POSTS = 0;
	public static final int TAB_UNIONS = 1;
	public static final int TAB_DISCOVER = 2;

	/**
	 * Indexed by the TAB_ constants; a slot is null until that tab is first shown.
	 */
	private final BaseFragment[] tabs = new BaseFragment[3];
	private TextView[] tabViews;
	/**
	 * -1 means no tab shown yet, which refreshUIByCurrentFragment ignores.
	 */
	private int current = -1;

	public UnionTabHostFragment() {
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_union_tab_host;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		tabViews = new TextView[] { (TextView) contentView.findViewById(R.id.union_tab_posts),
				(TextView) contentView.findViewById(R.id.union_tab_unions),
				(TextView) contentView.findViewById(R.id.union_tab_discover) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// A delivered "fragment_index" wins over the default, which is the unions tab when a union
		// is pending and the posts tab otherwise.
		showTab(takeIndex(hasPendingUnion() ? TAB_UNIONS : TAB_POSTS));
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		checkUnionHome();
		// A pending union switches to the unions tab; otherwise only the visible tab is refreshed.
		if (hasPendingUnion() && current != TAB_UNIONS) {
			showTab(TAB_UNIONS);
		} else {
			refreshUIByCurrentFragment();
		}
	}

	/** HomePageActivity 再次放入本页（如新的 Intent）时，按新的 "fragment_index" 切换 */
	@Override
	public void onDuplicateAdd() {
		super.onDuplicateAdd();
		// Passing current as the default keeps the shown tab when no new index was delivered.
		int index = takeIndex(current);
		if (index != current) {
			showTab(index);
		}
	}

	/** 读出并移除 "fragment_index"，没有时返回 def */
	private int takeIndex(int def) {
		Bundle args = getArguments();
		if (args == null || !args.containsKey(FansConstasts.FragmentExtra.FRAGMENT_INDEX)) {
			return def;
		}
		int index = args.getInt(FansConstasts.FragmentExtra.FRAGMENT_INDEX, def);
		// Removed so a later onDuplicateAdd does not apply the same index again.
		args.remove(FansConstasts.FragmentExtra.FRAGMENT_INDEX);
		// An out-of-range value falls back to posts, so 5 gives 0, while a missing key returns def
		// unchanged.
		return index >= TAB_POSTS && index <= TAB_DISCOVER ? index : TAB_POSTS;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.length; i++) {
			if (v == tabViews[i]) {
				// Tapping the selected tab refreshes it instead of showing it again.
				if (i == current) {
					refreshUIByCurrentFragment();
				} else {
					showTab(i);
				}
			}
		}
	}

	/** 刚加入部落时本地还没有部落记录，只有 unionId */
	private boolean hasUnion() {
		// Also true just after joining from elsewhere, while only the pending cache entry exists.
		return getUser().getUnionId() != null || getUser().hasJoinedUnion() || hasPendingUnion();
	}

	/** 在别处（如帖子页）加入了部落，部落首页还没保存：像在部落页加入时一样转到部落首页，由它保存 */
	private boolean hasPendingUnion() {
		return FansApplaction.getInstance().getCache(FansConstasts.FragmentExtra.SHOULD_STORE_UNION) != null;
	}

	private BaseFragment createTab(int index) {
		BaseFragment fragment;
		if (index == TAB_UNIONS) {
			if (hasUnion()) {
				fragment = new UnionsMainFragment();
			} else {
				JoinUnionFragment join = new JoinUnionFragment();
				join.setOnTribeJoinedListener(this);
				fragment = join;
			}
		} else if (index == TAB_DISCOVER) {
			fragment = new UnionGameFragment();
		} else {
			fragment = new PostBrowserFragment();
		}
		fragment.setChild(true);
		return fragment;
	}

	/** 显示某个标签页：其他页隐藏，已显示过的页刷新 */
	private void showTab(int index) {
		// Without a view only the index is recorded; no fragment is created or shown.
		if (!isAdded() || getContentView() == null) {
			current = index;
			return;
		}
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		boolean created = tabs[index] == null;
		if (created) {
			tabs[index] = createTab(index);
			ft.add(R.id.union_tab_content, tabs[index], "union_tab_" + index);
		}
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null && i != index) {
				ft.hide(tabs[i]);
			}
		}
		ft.show(tabs[index]);
		ft.commitAllowingStateLoss();
		// Runs the transaction now so the tab is attached before its refresh and before any later
		// transaction.
		fm.executePendingTransactions();
		current = index;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.vip_name_color : R.color.pc_dark_grey));
		}
		// A newly created tab loads its own data, so only an existing tab needs a refresh.
		if (!created) {
			refreshUIByCurrentFragment();
		}
	}

	/**
	 * 重新判断部落页：加入了部落显示部落首页，否则显示加入部落页。
	 */
	public void checkUnionHome() {
		BaseFragment unions = tabs[TAB_UNIONS];
		// Nothing to do when the unions tab was never created or already has the right type:
		// UnionsMainFragment when hasUnion is true, the join page otherwise.
		if (unions == null || (unions instanceof UnionsMainFragment) == hasUnion()) {
			return;
		}
		if (!isAdded() || getContentView() == null) {
			// 视图重建时 onRefreshData 再检查
			return;
		}
		// Cleared first so that showTab builds a replacement of the right type.
		tabs[TAB_UNIONS] = null;
		getChildFragmentManager().beginTransaction().remove(unions).commitAllowingStateLoss();
		if (current == TAB_UNIONS) {
			// If another tab is showing, the replacement is created only when the unions tab is
			// next picked.
			showTab(TAB_UNIONS);
		}
	}

	/** 刷新当前显示的标签页 */
	public void refreshUIByCurrentFragment() {
		if (current < 0 || tabs[current] == null) {
			return;
		}
		BaseFragment fragment = tabs[current];
		// Only a tab that is added, reports isCompleted and has its view is refreshed.
		if (fragment.isAdded() && fragment.isCompleted() && fragment.getContentView() != null) {
			fragment.onRefreshData();
		}
	}

	@Override
	public void onTribeJoined(String unionId) {
		checkUnionHome();
	}
}
