package com.velvinia.touch_u.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

/**
 * Posts to the Touch-U server: request to its api path, requestCpi to its ad (CPI) path. The
 * system property touchu.server replaces the server address.
 */
public class ApiClient {
	private static final String SERVER_URL = "http://touchu.example";
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private static String getUrl(String path) {
		return System.getProperty("touchu.server", SERVER_URL) + path;
	}

	public static void request(Context context, String action, RequestParams params, Header[] headers, ResponseHandlerInterface handler) {
		client.post(context, getUrl("/api/" + action), headers, params, null, handler);
	}

	public static void requestCpi(Context context, String action, RequestParams params, Header[] headers, ResponseHandlerInterface handler) {
		client.post(context, getUrl("/cpi/" + action), headers, params, null, handler);
	}
}
