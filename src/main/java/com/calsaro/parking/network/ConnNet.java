package com.calsaro.parking.network;

import org.apache.http.client.methods.HttpPost;

/**
 * 与服务器的连接：服务器地址和请求的创建。
 * The addresses come from settings (system properties), so a build can be pointed at any server:
 * "parking.server" for the main server, "parking.internal" and "parking.portal" for the two
 * other hosts that NetworkOperation names.
 */
public class ConnNet {

	/**
	 * The main server's address, without a trailing slash (callers append paths such as
	 * "/img/a.png").
	 */
	public static String getHost() {
		return System.getProperty("parking.server", "http://127.0.0.1:8080");
	}

	/**
	 * The internal REST service's address (the community, sign-in and user-park calls); the main
	 * server's when not set.
	 */
	public static String getInternalHost() {
		return System.getProperty("parking.internal", getHost());
	}

	/**
	 * The portal's address (the description page); the main server's when not set.
	 */
	public static String getPortalHost() {
		return System.getProperty("parking.portal", getHost());
	}

	/**
	 * A POST to the given path on the main server; the path may or may not start with "/".
	 */
	public HttpPost gethttPost(String path) {
		return new HttpPost(getHost() + (path.startsWith("/") ? "" : "/") + path);
	}
}
