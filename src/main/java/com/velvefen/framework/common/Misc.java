package com.velvefen.framework.common;

import com.velvefen.framework.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Misc {

	/**
	 * GETs the url, sending the headers and cookies that are not null, up to tries times. Returns
	 * a map whose "response" entry is the page body, or null when no try succeeds (no server, or
	 * an error status).
	 */
	public static Map<String, String> simpleGetHttp(String url, Map<String, String> headers,
			Map<String, String> cookies, int tries, boolean followRedirects, boolean ignoreContentType) {
		for (int i = 0; i < tries; i++) {
			try {
				Connection connection = Jsoup.connect(url).followRedirects(followRedirects)
						.ignoreContentType(ignoreContentType);
				if (headers != null)
					connection.headers(headers);
				if (cookies != null)
					connection.cookies(cookies);
				Map<String, String> result = new HashMap<String, String>();
				result.put("response", connection.execute().body());
				return result;
			} catch (Exception e) {
				LogHelper.LogException("simpleGetHttp " + url, e);
			}
		}
		return null;
	}
}
