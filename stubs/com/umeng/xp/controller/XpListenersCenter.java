// Stand-in for the Umeng app-exchange SDK's XpListenersCenter: the callbacks of a recommendation list.
package com.umeng.xp.controller;

import android.view.View;

public class XpListenersCenter {
	public enum FitType {
		OPEN, DOWNLOAD, BROWSE, PHONE, NEW
	}

	public interface InitializeListener {
		void onStartRequestData(int type);

		void onReceived(int count);
	}

	public interface AdapterListener {
		void onFitType(View itemView, FitType fitType);
	}
}
