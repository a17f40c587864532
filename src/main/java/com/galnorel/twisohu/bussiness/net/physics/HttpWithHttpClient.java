/*
 * Carries out GET and POST calls with Apache HttpClient, OAuth-signs them with signpost, and turns
 * each outcome into a BaseResult holding an HttpErrorEnum code and the response bytes. doGet,
 * doPost and loginOrRegist run precondition checks first. getOrDelete or post then build the final
 * URL with device parameters, store the request in instance fields, and call execute, which signs
 * through sign and sends once or with retries. The fields url, dataRequest, login and baseRequest
 * are shared between these steps, so calls on one instance must not overlap. The abort methods
 * cancel whichever request baseRequest holds at that moment.
 */
package com.galnorel.twisohu.bussiness.net.physics;

import android.content.Context;

import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.requset.PostHttpDataRequest;
import com.galnorel.twisohu.bussiness.task.result.BaseResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.ApnUtil;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.HttpClientUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SohuOAuthConsumer;
import com.galnorel.twisohu.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpWithHttpClient extends Http {

	String url;

	/**
	 * The request being sent. sign replaces it on every attempt, post clears it when it finishes,
	 * and the abort methods cancel it.
	 */
	HttpRequestBase baseRequest;

	/**
	 * Read once when the instance is created; getOAuthConsumer uses this reference, not a fresh
	 * lookup.
	 */
	User user = UserObservable.getInstance().getData();

	HttpDataRequest dataRequest;

	/**
	 * Set by post; when true, getOAuthConsumer builds a consumer without the user's token.
	 */
	boolean login;

	@Override
	public BaseResult doGet(HttpDataRequest dataRequest) {
		BaseResult result = new BaseResult();
		// copeErrors returns null when every precondition passes; otherwise its result already
		// carries the error code and is returned without any network call.
		result = copeErrors(dataRequest);
		if (result == null) {
			result = new BaseResult();
			result = getOrDelete(dataRequest, "GET");
		}
		return result;
	}

	/**
	 * Builds the final URL, sends a signed GET and fills the result. The code is OK only for
	 * status 200 and NET_ERROR_HTTP for any other status, but the body is read and stored in both
	 * cases.
	 */
	private BaseResult getOrDelete(HttpDataRequest httpDataRequest, String method) {
		this.dataRequest = httpDataRequest;
		BaseResult result = new BaseResult();
		InputStream is = null;
		url = httpDataRequest.getUrl();
		url = makeUrl(url, httpDataRequest.getUrlParams());
		SLog.d("finalUrl: " + url);
		try {
			// execute rebuilds baseRequest as a fresh HttpGet from url and signs it when the
			// request needs auth.
			HttpResponse response = execute("GET");
			if (response.getStatusLine().getStatusCode() == 200) {
				result.setResultCode(HttpErrorEnum.NET_STATUS_OK);
			} else {
				result.setResultCode(HttpErrorEnum.NET_ERROR_HTTP);
			}
			is = response.getEntity().getContent();
			byte[] b = readByte(is);
			// Gzip requests store the decoded bytes; others store the raw bytes.
			if (httpDataRequest.isGzip())
				result.setData((FileUtil.gzipDecoder(b)));
			else
				result.setData(b);
			SLog.d("return Data : " + new String(b));
		} catch (OAuthMessageSignerException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OAuthExpectationFailedException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OAuthCommunicationException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (ClientProtocolException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (SocketTimeoutException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (IOException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (Exception e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OutOfMemoryError e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} finally {
			// Closes the response stream whether or not reading succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					SLog.e(e.toString(), e);
				}
			}
		}
		return result;
	}

	@Override
	public BaseResult doPost(HttpDataRequest dataRequest) {
		BaseResult result = new BaseResult();
		result = copeErrors(dataRequest);
		if (result == null) {
			result = new BaseResult();
			// This cast sits outside any try and outside copeErrors' checks, so a request of
			// another subtype throws ClassCastException to the caller.
			PostHttpDataRequest postHttpDataRequest = (PostHttpDataRequest) dataRequest;
			result = post(postHttpDataRequest, false);
		}
		return result;
	}

	/**
	 * Same result rules as getOrDelete, but signing can omit the user token, and for login over
	 * cmwap the request bypasses the shared client.
	 */
	private BaseResult post(PostHttpDataRequest httpDataRequest, boolean isLogin) {
		this.dataRequest = httpDataRequest;
		this.login = isLogin;
		BaseResult result = new BaseResult();
		InputStream is = null;
		url = httpDataRequest.getUrl();
		url = makeUrl(url, httpDataRequest.getUrlParams());
		SLog.d("finalUrl: " + url);
		// Set before the try so the finally block can always cast and clear it; signPost replaces
		// it with a freshly signed HttpPost.
		baseRequest = new HttpPost(url);
		try {
			Context context = Application.getInstance().getApplicationContext();
			String apn = ApnUtil.getActivityApnType(context);
			HttpResponse response = null;

			// When there is no active APN type, or the call is not a login over cmwap, the request
			// goes through execute and the shared client from HttpClientUtil.
			if (apn == null) {
				response = execute("POST");
			} else if (isLogin && "cmwap".equals(apn)) {
				// A login over cmwap signs once and sends through a new DefaultHttpClient. It has
				// 30 s connect and socket timeouts, waits 5 s to obtain a connection, and makes no
				// retries.
				signPost();
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				ConnManagerParams.setTimeout(httpParameters, 5000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				response = httpClient.execute(baseRequest);
			} else {
				response = execute("POST");
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				result.setResultCode(HttpErrorEnum.NET_STATUS_OK);
			} else {
				result.setResultCode(HttpErrorEnum.NET_ERROR_HTTP);
			}
			is = response.getEntity().getContent();
			byte[] b = readByte(is);
			if (httpDataRequest.isGzip())
				result.setData((FileUtil.gzipDecoder(b)));
			else
				result.setData(b);

			// login responses carry the access token, keep them out of the log
			if (!isLogin)
				SLog.d("return Data : " + new String(b));
		} catch (OAuthMessageSignerException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OAuthExpectationFailedException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OAuthCommunicationException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (ClientProtocolException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (SocketTimeoutException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (IOException e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (Exception e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} catch (OutOfMemoryError e) {
			result = printErrorAndGetResult(result, HttpErrorEnum.NET_ERROR_HTTP, e, url);
		} finally {
			((HttpPost) baseRequest).setEntity(null);
			baseRequest = null;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					SLog.e(e.toString(), e);
				}
			}
		}
		return result;
	}

	/**
	 * Creates a new HttpGet for url; when the request does not need auth, it goes out unsigned.
	 */
	private void signGet() throws Exception {
		baseRequest = new HttpGet(url);
		if (dataRequest.isNeedAuth()) {
			OAuthConsumer consumer = getOAuthConsumer(false);
			consumer.sign(baseRequest);
		}
	}

	/**
	 * Builds the POST body from dataRequest. An image body is the header string, the file bytes
	 * and the end string joined in that order; any other body is the body params as key=value
	 * pairs. The content type defaults to application/x-www-form-urlencoded when the request gives
	 * none or an empty one.
	 */
	private void signPost() throws Exception {
		baseRequest = new HttpPost(url);
		PostHttpDataRequest httpDataRequest = (PostHttpDataRequest) dataRequest;
		Map<String, String> bodyParams = httpDataRequest.getBodyParams();

		OAuthConsumer consumer = getOAuthConsumer(login);
		AbstractHttpEntity entity = null;

		if (httpDataRequest.isImage()) {
			String begin = httpDataRequest.getImageHeader();
			File file = httpDataRequest.getImageFile();
			String end = httpDataRequest.getEndData();

			ByteArrayBuffer baf = new ByteArrayBuffer(0);
			baf.append(begin.getBytes(), 0, begin.getBytes().length);
			baf = FileUtil.readBytesFromFile(baf, file);
			baf.append(end.getBytes(), 0, end.getBytes().length);
			byte[] data = baf.toByteArray();
			baf.clear();
			entity = new ByteArrayEntity(data);
		} else {
			String parms = map2KeyValueString(bodyParams);
			entity = new StringEntity(parms);
		}

		String contentType = httpDataRequest.getContentType();
		if (contentType != null && !"".equals(contentType))
			entity.setContentType(contentType);
		else {
			entity.setContentType("application/x-www-form-urlencoded");
		}
		((HttpPost) baseRequest).setEntity(entity);
		// Body params go to the consumer as extra parameters so the OAuth signature covers them,
		// but only for requests that need auth.
		if (bodyParams != null) {
			HttpParameters param = new HttpParameters();

			Set<String> keys = bodyParams.keySet();
			for (Iterator<String> keyIt = keys.iterator(); keyIt.hasNext();) {
				String key = keyIt.next();
				String value = bodyParams.get(key);
				param.put(key, value);
			}
			if (httpDataRequest.isNeedAuth())
				consumer.setAdditionalParameters(param);
		}
		if (httpDataRequest.isNeedAuth())
			consumer.sign(baseRequest);
	}

	/**
	 * Any method other than GET is signed as a POST.
	 */
	private void sign(String method) throws Exception {
		if ("GET".equals(method))
			signGet();
		else
			signPost();
	}

	private HttpResponse execute(String method) throws Exception {
		// retry is inherited from Http and chooses between a single attempt and up to three
		// attempts.
		return retry ? retryExecute(method) : onceExecute(method);
	}

	private HttpResponse onceExecute(String method) throws Exception {
		sign(method);
		HttpResponse response = HttpClientUtil.getHttpClient().execute(baseRequest);
		// Expired pooled connections are closed only after a send returns; if execute throws, this
		// step is skipped.
		HttpClientUtil.closeExpiredConn();
		return response;
	}

	/**
	 * Each attempt rebuilds and re-signs baseRequest before sending. The local retry shadows the
	 * inherited field: it starts at 3 and each failure lowers it to 2, 1, then 0, so the third
	 * failure is rethrown and at most three sends happen. Exceptions not caught here, such as
	 * OAuth signing errors, propagate on the first attempt.
	 */
	private HttpResponse retryExecute(String method) throws Exception {
		HttpResponse response = null;
		int retry = 3;
		while (true) {
			try {
				sign(method);
				response = HttpClientUtil.getHttpClient().execute(baseRequest);
				break;
			} catch (IllegalArgumentException e) {
				if (--retry <= 0)
					throw e;
			} catch (UnsupportedEncodingException e) {
				if (--retry <= 0)
					throw e;
			} catch (OutOfMemoryError e) {
				if (--retry <= 0)
					throw e;
			} catch (NullPointerException e) {
				if (--retry <= 0)
					throw e;
			} catch (UnknownHostException e) {
				if (--retry <= 0)
					throw e;
			} catch (ClientProtocolException e) {
				if (--retry <= 0)
					throw e;
			} catch (SocketTimeoutException e) {
				if (--retry <= 0)
					throw e;
			} catch (IOException e) {
				if (--retry <= 0)
					throw e;
			} finally {
				// Runs after every attempt, successful or not.
				HttpClientUtil.closeExpiredConn();
			}
		}
		return response;
	}

	/**
	 * The three abort methods behave the same: each cancels whatever request baseRequest holds and
	 * does nothing when it is null.
	 */
	public void abortGetOrDel() {
		if (baseRequest != null)
			baseRequest.abort();
	}

	public void abortPost() {
		if (baseRequest != null)
			baseRequest.abort();
	}

	public void abortGif() {
		if (baseRequest != null)
			baseRequest.abort();
	}

	/**
	 * Joins entries as key=value pairs separated by &, without URL-encoding. For example, {a=1,
	 * b=2} gives a=1&b=2 in the map's iteration order, and a null map gives an empty string.
	 */
	private String map2KeyValueString(Map<String, String> map) {
		if (map != null) {
			StringBuffer sb = new StringBuffer("");
			Set<String> keys = map.keySet();

			for (Iterator<String> keyIt = keys.iterator(); keyIt.hasNext();) {
				String key = keyIt.next();
				String value = map.get(key);
				String s = key + "=" + value + "&";
				sb.append(s);
			}
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			return sb.toString();

		}
		return "";
	}

	/**
	 * Returns null for a null stream; otherwise it reads everything into a growing buffer and
	 * closes the stream even when reading fails.
	 */
	private byte[] readByte(InputStream is) throws OutOfMemoryError, IOException {
		if (is == null)
			return null;
		byte[] data = null;
		ByteArrayBuffer baf = new ByteArrayBuffer(0);
		int current = 0;
		// Reads in chunks of up to Constants.READ_BUFFER bytes until read returns -1.
		byte[] buf = new byte[Constants.READ_BUFFER];
		try {
			while ((current = is.read(buf, 0, Constants.READ_BUFFER)) != -1) {
				baf.append(buf, 0, current);
			}
			data = baf.toByteArray();
		} finally {
			baf.clear();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					SLog.e(e.toString(), e);
				}
			}
		}
		return data;
	}

	/**
	 * Every consumer uses the same fixed key and secret. Login requests get no token; others get
	 * the stored user's token and secret when a user exists.
	 */
	private OAuthConsumer getOAuthConsumer(boolean isLogin) {
		OAuthConsumer consumer = new SohuOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		if (!isLogin && user != null) {
			String AuthToken = user.getAuthToken();
			String AuthTokenSecret = user.getAuthTokenSecret();
			consumer.setTokenWithSecret(AuthToken, AuthTokenSecret);
		}
		return consumer;
	}

	/**
	 * Returns null to mean all checks passed, which tells doGet and doPost to go on to the network
	 * call.
	 */
	private BaseResult copeErrors(HttpDataRequest dataRequest) {
		BaseResult result = new BaseResult();
		// Checks run in this order: connectivity, then URL, then registration for requests that
		// need auth. A netStatus of NETSTATUS_INAVAILABLE is treated as no connection.
		if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
			result.setResultCode(HttpErrorEnum.NET_ERROR_NO_CONNECT);
		} else {
			String url = dataRequest.getUrl();
			if (url == null || "".equals(url)) {
				result.setResultCode(HttpErrorEnum.NET_ERROR_URL_ILLEAGLE);
				return result;
			}
			boolean need = dataRequest.isNeedAuth();
			boolean isRegisted = Application
					.getInstance().isRegisted();
			if (need && !isRegisted) {
				result.setResultCode(HttpErrorEnum.XAUTH_ERROR_NO_REGISTER);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Runs the connectivity and URL checks that copeErrors runs but not the registration check,
	 * then posts with the login flag. That flag drops the user token from signing and keeps the
	 * response out of the log.
	 */
	@Override
	public BaseResult loginOrRegist(HttpDataRequest dataRequest) {
		BaseResult result = new BaseResult();
		if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
			result.setResultCode(HttpErrorEnum.NET_ERROR_NO_CONNECT);
		} else {
			String url = dataRequest.getUrl();
			if (url == null || "".equals(url)) {
				result.setResultCode(HttpErrorEnum.NET_ERROR_URL_ILLEAGLE);
			} else {
				PostHttpDataRequest httpRequest = (PostHttpDataRequest) dataRequest;
				result = post(httpRequest, true);
			}
		}
		return result;
	}

	private String makeUrl(String url, Map<String, String> urlparams) {
		if (urlparams == null) {
			urlparams = new HashMap<String, String>();
		}
		StringBuilder sb = new StringBuilder();
		if (url.contains("?")) {
			sb.append(url + "&");
		} else {
			sb.append(url + "?");
		}
		try {
			urlparams.put("i", StringUtil.urlEncode(MobileUtil.getImei()));
			urlparams.put("key", StringUtil.urlEncode(MobileUtil.getKey()));
			urlparams.put("from", StringUtil.urlEncode(MobileUtil.getFrom()));
			urlparams.put("version", StringUtil.urlEncode(String.valueOf(MobileUtil.getVersionCode())));
			urlparams.put("sv", StringUtil.urlEncode(String.valueOf(MobileUtil.getSystemVersion())));
			Iterator<String>  iter = urlparams.keySet().iterator();
			int index=0;
			int size = urlparams.keySet().size();
			while (iter.hasNext()) {
				index++;
				Object key =  iter.next();
				String value = urlparams.get(key);
				// The last entry gets no trailing &.
				if(index == size){
					if(!"".equals(value)){
						sb.append(key+"="+value);
					}
				}else{
					if(!"".equals(value)){
						sb.append(key+"="+value+"&");
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			SLog.e(e.toString(), e);
		}
		return sb.toString();
	}
	
	/**
	 * Logs the URL and exception, sets errorCode on the given result and returns that same object.
	 */
	private BaseResult printErrorAndGetResult(BaseResult result, int errorCode, Throwable e, String url) {
		SLog.d("error url : " + url);
		SLog.e(e.toString(), e);
		result.setResultCode(errorCode);
		return result;
	}

}
