/*
 * Sorts connectivity on each broadcast into one of three states kept in the static netStatus. It
 * prefers the active network and falls back to the per-type mobile and wifi info when none is
 * reported as active. While any network is up, it registers the share helper with the application
 * on every broadcast. When the state differs from the last available one seen, it tells the main
 * activity whether the link is wifi.
 */
package com.galnorel.twisohu.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.utils.WxShareUtils;

public class NetStatusReceiver extends BroadcastReceiver {

	public static final int NETSTATUS_INAVAILABLE=0;
	public static final int NETSTATUS_WIFI=1;
	public static final int NETSTATUS_MOBILE=2;
	
	/**
	 * 当前的网络类型
	 */
	public static int netStatus = NETSTATUS_INAVAILABLE;
	
	private int lastActiveNetStatus = NETSTATUS_INAVAILABLE;
	
	public static boolean updateSuccess=false;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 网络是否可用
		NetworkInfo allNetInfo = cm.getActiveNetworkInfo();
		// With no active network reported, mobile is checked before wifi, so a device up on both
		// counts as mobile here.
		if (allNetInfo == null) {
			// isConnectedOrConnecting already covers isConnected, so a network that is only
			// connecting still counts as available.
			if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
				netStatus = NETSTATUS_MOBILE;
			} else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
				netStatus = NETSTATUS_WIFI;
			} else {
				netStatus = NETSTATUS_INAVAILABLE;
			}
		} else {
			if (!allNetInfo.isConnected() && !allNetInfo.isConnectedOrConnecting()) {
				netStatus = NETSTATUS_INAVAILABLE;
			} else {
				// Any active type other than mobile is counted as wifi.
				if (allNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					netStatus = NETSTATUS_MOBILE;
				} else {
					netStatus = NETSTATUS_WIFI;
				}
			}
		}
		
		if (netStatus != NETSTATUS_INAVAILABLE) {
			WxShareUtils.getInstance().register(Application.getInstance());
			// lastActiveNetStatus only changes for available states, so a wifi, none, wifi
			// sequence sends one notice, not two.
			if (netStatus != lastActiveNetStatus) {
				MainActivity main = Application.getInstance().getMainActivity();
				if (netStatus == NETSTATUS_MOBILE) {
					if (main != null) {
						main.noticeNetStatusChanged(false);
					}
				} else if (netStatus == NETSTATUS_WIFI) {
					if (main != null) {
						main.noticeNetStatusChanged(true);
					}
				}
				// This is updated even when there is no main activity, so a change seen then is
				// never delivered later.
				lastActiveNetStatus = netStatus;
			}
		}
	}

}
