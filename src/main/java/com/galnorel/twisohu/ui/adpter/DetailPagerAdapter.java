/*
 * Pager adapter over a fixed list of prebuilt page views: instantiateItem adds the view at that
 * position to the pager and returns the view itself as the page key, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.galnorel.twisohu.ui.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the picture viewer: the prebuilt page views, each added to the pager as its own child
 * while the pager holds it, so the activity can find a page among the pager's children by its tag.
 */
public class DetailPagerAdapter extends PagerAdapter {
	private final List<View> list;

	public DetailPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page view must have no parent here, since addView rejects a child that is already
		// attached elsewhere.
		View page = list.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
