/*
 * Runs queued HTTP data requests on a pool of two thread slots and reports each outcome to its
 * HttpDataResponse on the UI thread. addTask pushes a task onto the head of a shared prepare
 * queue, drops overflow and stale tasks, and starts a thread in a free slot. Each HttpThread then
 * pulls tasks from the head until the queue is empty, sends them, parses the body and calls
 * onRecvOK or onRecvError. The queue list also serves as the lock for the queue and the slot
 * flags. cancelAllThread empties the queue with an error for each task before flagging the threads
 * to stop.
 */
package com.galnorel.twisohu.bussiness.task;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.physics.Http;
import com.galnorel.twisohu.bussiness.net.physics.HttpErrorEnum;
import com.galnorel.twisohu.bussiness.net.physics.HttpWithHttpClient;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.bussiness.task.result.BaseResult;
import com.galnorel.twisohu.model.SohuException;
import com.galnorel.twisohu.model.pojo.HttpInfo;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 请求线程内容管理类
 * 主要是用来管理网络请求任务线程池
 * 例如: 任务管理、线程的取消、获取等.
 * 
 */
public class HttpDataRequestPool {
	
	private final String TAG = "HttpDataRequestPool : ";
	
	private static HttpDataRequestPool instance = null;
		
	/**
	 * Number of worker slots; the processing, thread and state arrays are all indexed by slot id 0
	 * to POOL_SIZE-1.
	 */
	private final int POOL_SIZE = 2;
	
	//准备队列
	private ArrayList<HttpInfo> mHttpPrepareQueue = new ArrayList<HttpInfo>();
	//各线程正在处理的任务
	private HttpInfo[] mHttpProcessingArray = new HttpInfo[POOL_SIZE];
	//进行线程
	private HttpThread[] mHttpThread = new HttpThread[POOL_SIZE];
	//运行状态
	private boolean[] mProcessingState = new boolean[POOL_SIZE];
	//准备队列最大数目
	private final int MAX_PREPARE_NUM = 20;
	//请求超时时间
	private final static long MAX_TIME = 300000;
		
	/**
	 * Shared by all workers as the label of the debug JSON log line; printJSONString wraps it
	 * before it reaches JSON_MAX_INDEX.
	 */
	private static int jsonIndex = 0;
	private final int JSON_MAX_INDEX = 10000;
	
	/**
	 * 单件模式 
	 * 
	 * @return
	 */
	public static synchronized HttpDataRequestPool getInstance() {
		// The method is synchronized, so two first callers cannot create two pools.
		if (instance == null) {
			instance = new HttpDataRequestPool();
		}
		return instance;
	}
	
	/**
	 * 添加一个任务请求
	 */
	public void addTask(HttpDataRequest request, HttpDataResponse response) {
		synchronized (mHttpPrepareQueue) {
			// The start time marks when the task was queued; the timeout sweep below measures the
			// task's age from it.
			HttpInfo httpinfo = new HttpInfo(request, response);
			long thistime = System.currentTimeMillis();
			httpinfo.setStartTime(thistime);
			// Inserting at index 0 while workers also remove index 0 makes the queue last-in,
			// first-out: the newest request is served first.
			mHttpPrepareQueue.add(0, httpinfo);
			int length = mHttpPrepareQueue.size();
			//多余的任务取消
			if (length >= MAX_PREPARE_NUM) {
				// The cap is checked after the insert, so the oldest task at the tail is dropped
				// once the size reaches 20. For example, the 20th entry brings the size to 20, the
				// tail is removed and 19 remain. The dropped task still gets an ERROR_NET_ACCESS
				// callback.
				HttpInfo http = mHttpPrepareQueue.remove(length-1);
				this.onRecvError(http.getResponse(), http.getRequest().getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
			}
			//请求超时的任务取消
			for(int i=mHttpPrepareQueue.size()-1;i>=0;i--) {
				HttpInfo temp = mHttpPrepareQueue.get(i);
				long time = temp.getStartTime();
				// A task that has waited longer than MAX_TIME, 300000 ms or five minutes, since it
				// was queued is removed with an error callback. Walking from the end backwards
				// keeps the indexes of unvisited entries valid while removing. Because of
				// Math.abs, a start time more than five minutes ahead of now also counts as stale.
				if(Math.abs(thistime - time) > MAX_TIME) {
					HttpInfo deleteTemp = mHttpPrepareQueue.remove(i);
					this.onRecvError(deleteTemp.getResponse(), deleteTemp.getRequest().getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
				}
			}
			//开启一个线程进行请求
			// Under the queue's lock, as a thread frees its slot, so a task queued while the last thread stops still gets one.
			for (int i = 0; i < mHttpThread.length; i++) {
				// Only an idle slot gets a new thread; when both slots are busy, the task waits in
				// the queue until a running worker pulls it.
				if (!mProcessingState[i]) {
					mProcessingState[i] = true;
					mHttpThread[i] = new HttpThread(i);
					// Priority 3 is below Thread.NORM_PRIORITY (5).
					mHttpThread[i].setPriority(3);
					mHttpThread[i].start();
					break;
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * 从准备队列里面取出一个任务
	 * 
	 * @return
	 */
	private HttpInfo pullOneTaskInHeadSync() {
		HttpInfo httpInfo = null;
		synchronized (mHttpPrepareQueue) {
			// Returns null on an empty queue, which a worker treats as its signal to exit.
			if (mHttpPrepareQueue.size() == 0) {
				return null;
			}
			httpInfo = mHttpPrepareQueue.remove(0);
		}
		return httpInfo;
	}
	
	/**
	 * 取消所有任务
	 */
	public void cancelAllThread() {
		// The queue is copied and cleared before the callbacks are posted, so every queued task
		// gets an ERROR_NET_ACCESS callback and none stays behind.
		if (mHttpPrepareQueue.size() > 0) {
			synchronized (mHttpPrepareQueue) {
				ArrayList<HttpInfo> backupQueue = new ArrayList<HttpInfo>();
				backupQueue.addAll(mHttpPrepareQueue);
				mHttpPrepareQueue.clear();
				for(HttpInfo hi : backupQueue) {
					onRecvError(hi.getResponse(), hi.getRequest().getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
				}
				backupQueue.clear();
			}
		}
		for (int i = 0; i < mHttpThread.length; i++) {
			if (mProcessingState[i]) {
				if(mHttpThread[i] != null) {
					// cancel only sets a flag: the worker finishes and reports its current
					// request, then stops before pulling the next one.
					mHttpThread[i].cancel();
				}
			}
			// Every slot is marked free, so the next addTask starts a new thread even while a
			// cancelled one is still finishing.
			mProcessingState[i] = false;
		}
	}
	
	
	/**
	 * 请求数据处理线程
	 *
	 */
	private class HttpThread extends Thread {
		/**
		 * Index of this thread's slot in the pool arrays.
		 */
		private int runId = 0;
		private boolean cancel = false;

		public HttpThread(int runId) {
			super();
			this.runId = runId;
		}

		/**
		 * 取消线程运行
		 */
		public void cancel() {
			cancel = true;
		}

		@Override
		public void run() {
			mProcessingState[runId] = true;
			//出队列，然后发送请求
			while (!cancel) {
				synchronized (mHttpPrepareQueue) {
					mHttpProcessingArray[runId] = pullOneTaskInHeadSync();
					// An empty queue ends this worker and frees its slot for the next addTask.
					if (mHttpProcessingArray[runId] == null) {
						mProcessingState[runId] = false;
						break;
					}
				}
				final HttpDataRequest request = mHttpProcessingArray[runId].getRequest();
				final HttpDataResponse response = mHttpProcessingArray[runId].getResponse();
				// The sort selects the call: GET, POST or login, compared without regard to case.
				// Any other value leaves httpResult null, which is reported as an unstable
				// network.
				String sort = request.getSort();
				
				BaseResult httpResult = null;
				// A netStatus of NETSTATUS_INAVAILABLE means no network; every task is then answered with ERROR_NO_NET
				// and nothing is sent.
				if (NetStatusReceiver.netStatus != NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					Http net = new HttpWithHttpClient();
					// Retry behaviour comes from the request itself.
					net.setRetry(request.isRetry());
					SLog.d("Sohu_MBlog_Url", "HttpData请求地址 : " + request.getUrl());
					if (sort.equalsIgnoreCase("GET")) {
						httpResult = net.doGet(request);
					} else if (sort.equalsIgnoreCase("POST")) {
						httpResult = net.doPost(request);
					} else if (sort.equalsIgnoreCase("login")) {
						httpResult = net.loginOrRegist(request);
					}

					if (null == httpResult) {
						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(R.string.string_http_data_notstablenet));
						continue;
					} 
					
					String resultStr = "";
					int code = httpResult.getResultCode();
					// A result code of HttpErrorEnum.NET_STATUS_OK with non-null data is the only success; other codes pick
					// an error message, and unknown codes keep the unstable-network message.
					if (code != HttpErrorEnum.NET_STATUS_OK || httpResult.getData() == null) {
						int errorStringId = R.string.string_http_data_notstablenet;
						switch (code) {
						case HttpErrorEnum.XAUTH_ERROR_NO_REGISTER:
							errorStringId = R.string.string_http_data_user_nocheck;
							break;
						case HttpErrorEnum.NET_ERROR_URL_ILLEAGLE:
							errorStringId = R.string.string_http_data_url_error;
							break;
						case HttpErrorEnum.NET_ERROR_HTTP:
							errorStringId = R.string.string_http_data_notstablenet;
							break;
						case HttpErrorEnum.NET_ERROR_NO_CONNECT:
							errorStringId = R.string.string_http_data_nonet;
							break;
						case HttpErrorEnum.NET_ERROR_REQUEST_TIMEOUT:
							errorStringId = R.string.string_http_data_connent_timeout;
							break;
						default:
							break;
						}
						
						// The switch only chooses the text; every failed result reaches the
						// response with the same ERROR_NET_ACCESS code.
						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NET_ACCESS, getMessage(errorStringId));
						request.clearRequest();
						continue;
					}
					resultStr = new String(httpResult.getData());
										
					// Trimming lets an empty array or object padded with whitespace still match
					// the checks below.
					resultStr = resultStr.trim();
					
					// parseErrorMsg returns a SohuException when the body carries a server error,
					// which is sent as ERROR_SERVICE_FAIL with the server's own message; null
					// means the body is data to parse.
					SohuException e = JsonParser.parseErrorMsg(resultStr);
					if(null == e) {
						printJSONString(resultStr);
						// An empty JSON array or object means there are no further items: the
						// response gets STATUS_OK_NOMORE_ITEM and parseResult is not called.
						if(resultStr.equals("[]") || resultStr.equals("{}")) {
							onRecvOK(response, request.getTag(), HttpReturnCode.STATUS_OK_NOMORE_ITEM);
							continue;
						}
						try {
							// parseResult fills the response from the JSON. Any exception it
							// throws, whether from Gson, org.json or elsewhere, becomes
							// ERROR_JSON_EXCEPTION with a generic failure message, and onRecvOK is
							// not reached.
							response.parseResult(resultStr, request.getTag());
						} catch (JSONException je) {
							SLog.e(TAG, je.getMessage(), je);
							onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));
							continue;
						} catch(JsonParseException jse) {
							SLog.e(TAG, jse.getMessage(), jse);
							onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));
							continue;
						} catch (Exception ex) {
							SLog.e(TAG, ex.getMessage(), ex);
							onRecvError(response, request.getTag(), HttpReturnCode.ERROR_JSON_EXCEPTION, getMessage(R.string.string_http_data_fail));
							continue;
						}
						// STATUS_OK is posted only after parseResult returns, so the callback runs
						// after parsing has finished.
						onRecvOK(response, request.getTag(), HttpReturnCode.STATUS_OK);
					} else {
						onRecvError(response, request.getTag(), HttpReturnCode.ERROR_SERVICE_FAIL, e.getErrMsg());
						request.clearRequest();
						continue;
					}
				} else {
					SLog.d("Sohu_MBlog_Url", "HttpData请求地址 : " + request.getUrl());
					onRecvError(response, request.getTag(), HttpReturnCode.ERROR_NO_NET, getMessage(R.string.string_http_data_nonet));
				}
				// clearRequest runs here after STATUS_OK and after the no-network error.
				request.clearRequest();
			}
		}
	}
	
	private String getMessage(int res) {
		// Resolves a string resource through the application instance.
		return Application.getInstance().getString(res);
	}
	 
	private void onRecvError(final HttpDataResponse response, final String tag, final int httpReturnCode, final String msg) {
		// Callbacks are posted to the UI thread, so the response handles them there rather than on
		// the worker.
		Application.getInstance().runOnUIThread(new Runnable(){
			@Override
			public void run() {
				// When onRefreshUiError returns false, the message is shown as a short toast.
				if (!response.onRefreshUiError(tag, httpReturnCode, msg)) {
					SToast.ToastShort(msg);
				}
			}
		});
	}

	private void onRecvOK(final HttpDataResponse response, final String tag, final int httpReturnCode) {
		Application.getInstance().runOnUIThread(new Runnable(){
			@Override
			public void run() {
				response.onRefreshUi(tag, httpReturnCode);
			}
		});
	}
	
	/**
	 * 该段代码仅供调试，主要将json字串打印输出，方便查看json结构
	 * 
	 * @param jsonStr
	 */
	private void printJSONString(String jsonStr) {
		// The counter runs from 1 to 9999 and then wraps: from 9999 it increments to 10000, resets
		// to 0, and that line is labelled [0].
		jsonIndex++;
		if (jsonIndex >= JSON_MAX_INDEX) {
			jsonIndex = 0;
		}
		String string = " [" + jsonIndex + "] ";
		SLog.i("json", string + "JSON数据  = " + jsonStr);
	}
}
