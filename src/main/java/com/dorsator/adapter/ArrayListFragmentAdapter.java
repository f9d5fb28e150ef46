/*
 * Backs a fragment pager with a list of fragments supplied by the caller, so page i is element i
 * and the page count is the list size. The list is stored by reference, so later changes the
 * caller makes to it are seen here.
 */
package com.dorsator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment数组适配器
 *
 */
public class ArrayListFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments = null;

	public ArrayListFragmentAdapter(FragmentManager fm,
									ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public Fragment getItem(int position) {
		// A position outside 0..size-1 throws IndexOutOfBoundsException.
		return fragments.get(position);
	}

	public int getCount() {
		return fragments.size();
	}

}
