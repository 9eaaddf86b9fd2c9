package com.cmcm.game.center.net;

import android.app.Activity;

import com.cmcm.game.center.account.RequestHeader;
import com.cmcm.game.center.utils.APPConfig;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * HTTP requests to the game center. Every method returns null when the request fails.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";

	/**
	 * HTTP status and body text of an answer.
	 */
	public static class Response {
		public int code;
		public String body;
	}

	/**
	 * GET with params as the query.
	 */
	public static Response get(String url, NameValuePair... params) {
		return send("GET", url, params, null, null);
	}

	/**
	 * GET with params as the query and the RequestHeader headers of activity.
	 */
	public static Response getVerify(Activity activity, String url, NameValuePair... params) {
		return send("GET", url, params, RequestHeader.getHeader(activity), null);
	}

	/**
	 * POST with params as a form body.
	 */
	public static Response post(String url, NameValuePair... params) {
		return send("POST", url, params, null, null);
	}

	/**
	 * POST with body sent as it is.
	 */
	public static Response postAdd(String url, String body) {
		return send("POST", url, null, null, body);
	}

	/**
	 * Params go in the query of a GET and in the form body of a POST.
	 */
	private static Response send(String method, String url, NameValuePair[] params,
			Map<String, String> headers, String body) {
		HttpURLConnection conn = null;
		try {
			String contentType = null;
			if (params != null) {
				String encoded = encode(params);
				if ("GET".equals(method)) {
					url = join(url, encoded);
				} else {
					body = encoded;
					contentType = "application/x-www-form-urlencoded";
				}
			}
			conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(APPConfig.NetConfig.CONNECT_TIME_OUT);
			conn.setReadTimeout(APPConfig.NetConfig.READ_TIME_OUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					if (header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if (body != null) {
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(APPConfig.NetConfig.DEFAULT_CHAR_SET));
				out.close();
			}
			Response response = new Response();
			response.code = conn.getResponseCode();
			InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response.body = read(in);
			// The query is left out of the log, as it may hold the access token.
			LogUtils.v(TAG, method + " " + url.split("\\?")[0] + " -> " + response.code);
			return response;
		} catch (IOException e) {
			LogUtils.v(TAG, method + " " + url.split("\\?")[0] + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * name=value pairs, URL-encoded and joined by "&". A null value gives the name alone.
	 */
	private static String encode(NameValuePair[] params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.getName(), APPConfig.NetConfig.DEFAULT_CHAR_SET));
			if (param.getValue() != null) {
				sb.append('=');
				sb.append(URLEncoder.encode(param.getValue(), APPConfig.NetConfig.DEFAULT_CHAR_SET));
			}
		}
		return sb.toString();
	}

	/**
	 * Appends query to url: directly after a trailing "?", else after "&" or "?".
	 */
	private static String join(String url, String query) {
		if (query.length() == 0 || url.endsWith("?")) {
			return url + query;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * With the SERVER setting, the scheme, host and port of url are replaced by it; path and
	 * query are kept.
	 */
	private static String toServer(String url) {
		String server = PropertiesUtil.get().getProperty("SERVER");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * The whole stream as text; a null stream gives "".
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(bytes.toByteArray(), APPConfig.NetConfig.DEFAULT_CHAR_SET);
	}
}
