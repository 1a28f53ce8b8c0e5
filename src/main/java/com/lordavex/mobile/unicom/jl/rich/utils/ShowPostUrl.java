/*
 * Builds a readable query-string view of POST parameters for display. Each value is URL-decoded
 * and appended as key=value& after the URL and a question mark, and the last character is then cut
 * off.
 */
package com.lordavex.mobile.unicom.jl.rich.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShowPostUrl {
	/** POST请求，请求参数拼接为字符串，然后再显示出来 */
	public static String getUrlStr(String url, Map<String, String> map) {
		// Pairs follow the map's key-set order. A null or empty map gives just the URL; for
		// example, /api with a null map becomes /api? and then /api.
		String keys = "";
		if (map != null) {
			Set<String> keyset = map.keySet();
			for (Iterator<String> it = keyset.iterator(); it.hasNext();) {
				String key = it.next();
				String value = map.get(key);
				try {
					// A null value becomes an empty string; a value of a%20b for key k adds k=a
					// b&.
					keys += key + "=" + (value == null ? "" : URLDecoder.decode(value,"UTF-8")) + "&";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					// not valid percent-encoding: show the raw value
					keys += key + "=" + value + "&";
				}
			}
		}
		keys = url + "?" + keys;
		// drop the trailing '&' (or the '?' when there are no parameters)
		return keys.substring(0, keys.length()-1);
	}
}
