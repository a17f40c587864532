/*
 * Tracks two statistics. It uploads the ids of subscribed channels, read from a serialized
 * HomeChannel array, and it keeps a count of UGC created before login in the statistics
 * SharedPreferences. Uploads go through MBlog.statisticsSubscribe and TaskManager with the shared
 * response handler, which only acts on the subscription tag. The count is raised with addOneUGC,
 * read with countUGCbeforLogin and reset with clearUGCCount.
 */
package com.galnorel.twisohu.utils;

import android.content.SharedPreferences;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.HomeChannel;

/**
 * 统计用户行为的工具类
 */
public class StatisticsUtil {
	public static final String STATISTICS = "statistics";
	private static SharedPreferences sp = SharedPrefManager.getInstance().getStatisticsSharedPref();
	/**
	 * 用户未登陆之前生成ugc的次数
	 */
	private static final String UGCCOUNT = "UGCCount";
	private static final String CHANNELDIVIDER = "-";
	private static final String SUBSCRIPTION_TAG = "subscription_tag";
	
	
	/**
	 * Shared by every upload: a successful result is only logged, and every error returns true
	 * with no further action.
	 */
	private static HttpDataResponse response = new HttpDataResponse() {

		@Override
		public void parseResult(String result, String tag) throws Exception {
			if(tag.equalsIgnoreCase(SUBSCRIPTION_TAG)){
				SLog.d("订阅统计上传结果："+result.toString());
				return;
			}
		}

		@Override
		public boolean onRefreshUiError(String tag, int errorCode, String errorMsg) {
			return true;
		}

		@Override
		public void onRefreshUi(String tag, int errorCode) {

		}
	};


	
	/**
	 * 上传用于统计的订阅的频道列表
	 */
	public static void countSubscription() {
        StringBuilder sb = new StringBuilder();
        Object obj = FileUtil.readSerObjectFromFile("/data/data/com.galnorel.twisohu/nodelete/HChannel.data");
        // Anything other than a HomeChannel array, such as a missing or unreadable file, leaves
        // the builder empty, so nothing is sent.
        if (obj instanceof HomeChannel[]) {
			HomeChannel[] homeChannels = (HomeChannel[]) obj;
			for(HomeChannel temp : homeChannels){
				// Channels are collected only when category is 2 (the server's channels).
				if( temp.getCategory() == 2){
					sb.append(temp.getId()).append(CHANNELDIVIDER);
				}
			}
		}
		String str = sb.toString();
		
		// Every id is followed by a divider, so a non-empty string always ends with one; for
		// example, ids 4 and 9 give 4-9- and are sent as 4-9. With no matching channel the string
		// is empty and no request is made.
		if(str.length()>0 && str.lastIndexOf(CHANNELDIVIDER) == str.length()-1){//去掉多余的 "-"
			str = str.substring(0, str.length()-1);
			HttpDataRequest request = MBlog.getInstance().statisticsSubscribe(str);
			request.setTag(SUBSCRIPTION_TAG);
			TaskManager.startHttpDataRequset(request, response );
		}
	}
	
	/**
	 * return 用户在登陆前生成ugc的次数
	 */
	public static int countUGCbeforLogin() {
		return sp.getInt(UGCCOUNT, 0);
	}
	
	/**
	 * 用户生成ugc时次数加一
	 */
	public static void addOneUGC(){
		int tempCount = 0;
		// Reads the stored value and writes back one more; with no stored value the default 0
		// makes the first call store 1.
		tempCount = sp.getInt(UGCCOUNT, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(UGCCOUNT, ++tempCount);
		editor.commit();
	}
	/**
	 * 清空在未登陆前的UGC次数统计
	 */
	public static void clearUGCCount(){
		SharedPreferences.Editor editor = sp.edit();
		// Stores 0 rather than removing the key, which reads the same as an absent key because the
		// getter defaults to 0.
		editor.putInt(UGCCOUNT, 0);
		editor.commit();
	}
}
