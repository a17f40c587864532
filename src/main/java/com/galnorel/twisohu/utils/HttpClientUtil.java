/*
 * Builds one pooled HTTP client when the class loads and hands that same instance to every caller.
 * Requests from several threads share its connection pool, and closeExpiredConn drops pooled
 * connections whose keep-alive has run out.
 */
package com.galnorel.twisohu.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 全应用共用的一个 HttpClient. 数据 (2)、小图 (2)、大图 (1) 共 5 个线程同时使用, 连接池线程安全.
 * 只注册 http (应用的接口和图片地址都是 http): 默认注册表会加载 SSL 工厂, 它与 Android 自带的旧
 * org.apache.http.conn.ssl 类冲突.
 */
public class HttpClientUtil {

	private static final PoolingHttpClientConnectionManager CONN_MANAGER = new PoolingHttpClientConnectionManager(
			RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());

	private static final HttpClient HTTP_CLIENT;

	static {
		// At most 10 open connections overall and 5 to any one host, so all five sharing threads
		// can hold a connection to the same host at once.
		CONN_MANAGER.setMaxTotal(10);
		CONN_MANAGER.setDefaultMaxPerRoute(5);
		// Both values are in milliseconds: 30 seconds to connect and 30 seconds of silence while
		// reading.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(30000).build();
		HTTP_CLIENT = HttpClients.custom().setConnectionManager(CONN_MANAGER).setDefaultRequestConfig(config).build();
	}

	public static HttpClient getHttpClient() {
		return HTTP_CLIENT;
	}

	/**
	 * 关闭已过期的连接.
	 */
	public static void closeExpiredConn() {
		CONN_MANAGER.closeExpiredConnections();
	}
}
