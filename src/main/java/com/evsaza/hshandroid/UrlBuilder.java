/*
 * Chooses the API base path and notification topic once, at class load, from the build type:
 * release builds get the live server and topic, and all other builds the test ones. The
 * package-private setApiBasePath can replace the path later, and buildUrl puts it in front of an
 * endpoint.
 */
package com.evsaza.hshandroid;

import com.evsaza.hshandroid.enums.LiveNotificationTopic;
import com.evsaza.hshandroid.enums.TestNotificationTopic;

public class UrlBuilder {
    private static String API_BASE_PATH;
    public static String subscribeTopic;
    
	public static final boolean isLive = true;

	static {
		if (("release").equals(BuildConfig.BUILD_TYPE)) {
			API_BASE_PATH = "http://3d.server.example";	
			subscribeTopic = LiveNotificationTopic.android_global.toString();		
		} else {
			API_BASE_PATH = "http://tbd.server.example";
			subscribeTopic = TestNotificationTopic.android_tbd_global.toString();
		}	
	}
	
	
	static void setApiBasePath(String path) {
		API_BASE_PATH = path;
	}

	public static String getApiBasePath() {
		return API_BASE_PATH;
	}

	/**
	 * No separator is added, so endpoints must start with "/", e.g.
	 * "/api/v1/3d/service/designs/7".
	 */
	public static String buildUrl(String endpoint) {
		return API_BASE_PATH + endpoint;
	}
	
}
