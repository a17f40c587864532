// Stand-in for the Baidu location SDK's BDLocationListener: gets the fix (null when none was found).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
