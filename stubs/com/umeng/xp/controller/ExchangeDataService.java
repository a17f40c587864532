// Stand-in for the Umeng app-exchange SDK's ExchangeDataService: the ad service behind one slot.
// There is no ad network here, so it lists no apps (and has none to filter).
package com.umeng.xp.controller;

public class ExchangeDataService {
	public XpListenersCenter.InitializeListener initializeListener;
	public boolean show_progress_wheel;

	public ExchangeDataService(String slotId) {
	}

	public void setFilterInstalledApp(boolean filter) {
	}
}
