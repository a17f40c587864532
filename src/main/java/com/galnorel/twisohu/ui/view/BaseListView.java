/*
 * A ListView base that adds a non-selectable load-and-retry footer, hidden at start, whose retry
 * button calls GetMoreAssetItems; subclasses supply that paging call and may use the busy flag to
 * mark a load in progress.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 基本的ListView
 * <br><b>包含功能：</b>常用的ListView
 * <br>1）拥有loadAndRetryBar
 * <br>2）获取更多items的方法
 */
public abstract class BaseListView extends ListView {

	public static final String ITEM_GET_NUM = "20";
	private final String TAG = "BaseListView : ";

	/** 忙碌标记
	 * setBusyNow(true) -ing- setBusyNow(false) */
	private boolean isBusyNow = false;

	public boolean isBusyNow() {
		return isBusyNow;
	}

	public void setBusyNow(boolean isBusyNow) {
		this.isBusyNow = isBusyNow;
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadAndRetryBar = new LoadAndRetryBar(context);
		loadAndRetryBar.setRetryButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMoreAssetItems();
			}
		});
		this.addFooterView(loadAndRetryBar, null, false);
		loadAndRetryBar.dismiss();
	}

	/**
	 * The null initializer runs before the constructor body, so the bar created in the constructor
	 * is kept even though this field is declared later.
	 */
	protected LoadAndRetryBar loadAndRetryBar = null;

	/**
	 * 获得更多的items
	 */
	public abstract void GetMoreAssetItems();
}
