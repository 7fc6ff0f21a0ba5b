/*
 * A process-wide singleton list of activities, with every method synchronized on the single
 * instance. pushActivity ignores null and duplicates. popAndFinishAll finishes the recorded
 * activities newest first and empties the list, while clear drops the references without finishing
 * them.
 */
package com.lanravio.alliance.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册流程中打开的 Activity 栈，进入首页后可一次性关闭。
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final List<Activity> stack = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !stack.contains(activity)) {
			stack.add(activity);
		}
	}

	/** 关闭栈中所有 Activity 并清空 */
	public synchronized void popAndFinishAll() {
		// Working from a copy lets the list be emptied before finish() runs, so any call back into
		// this object meanwhile sees an empty list.
		List<Activity> copy = new ArrayList<Activity>(stack);
		stack.clear();
		for (int i = copy.size() - 1; i >= 0; i--) {
			Activity activity = copy.get(i);
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 只清空记录，不关闭 Activity */
	public synchronized void clear() {
		stack.clear();
	}
}
