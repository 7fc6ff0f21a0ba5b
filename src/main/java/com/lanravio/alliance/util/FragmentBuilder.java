/*
 * Builds fragments that carry an argument bundle, in two modes. Given a class, arguments collect
 * in a fresh Bundle, and create instantiates the class by reflection and attaches them. Given an
 * existing fragment, addArg writes straight into that fragment's own arguments, creating and
 * attaching a bundle if it has none, and create returns the same instance.
 */
package com.lanravio.alliance.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 带参数构造 Fragment：可由类型新建（create），也可直接向已有 Fragment 的参数中写入。
 */
public class FragmentBuilder {

	private final Class<? extends Fragment> fragmentClass;
	private final Fragment fragment;
	private final Bundle args;

	public FragmentBuilder(Class<? extends Fragment> fragmentClass) {
		this.fragmentClass = fragmentClass;
		this.fragment = null;
		this.args = new Bundle();
	}

	public FragmentBuilder(Fragment fragment) {
		this.fragmentClass = fragment.getClass();
		this.fragment = fragment;
		// The existing bundle is kept by reference, so each addArg changes the fragment's live
		// arguments immediately.
		Bundle current = fragment.getArguments();
		if (current == null) {
			current = new Bundle();
			fragment.setArguments(current);
		}
		this.args = current;
	}

	public FragmentBuilder addArg(String key, String value) {
		args.putString(key, value);
		return this;
	}

	public FragmentBuilder addArg(String key, boolean value) {
		args.putBoolean(key, value);
		return this;
	}

	public Fragment create() {
		if (fragment != null) {
			return fragment;
		}
		try {
			// Needs a public no-argument constructor. Any reflection failure is rethrown as
			// IllegalStateException with the class name.
			Fragment f = fragmentClass.newInstance();
			f.setArguments(args);
			return f;
		} catch (Exception e) {
			throw new IllegalStateException("cannot instantiate " + fragmentClass.getName(), e);
		}
	}
}
