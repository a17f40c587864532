// Stand-in for the Umeng app-exchange SDK's ExchangeViewManager: fills a list with the service's apps,
// which are none, so the list stays empty.
package com.umeng.xp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;

public class ExchangeViewManager {
	private final Context context;
	private final ExchangeDataService service;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
		this.service = service;
	}

	public void addView(ViewGroup container, ListView listView, XpListenersCenter.AdapterListener listener) {
		service.initializeListener.onStartRequestData(0);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
		service.initializeListener.onReceived(0);
	}
}
