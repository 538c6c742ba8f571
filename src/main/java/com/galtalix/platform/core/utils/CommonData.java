/*
 * Loads SDK settings from a properties asset bundled with the app and works out the API base URL
 * and the statistics URL from a build mode and a region. init must run before anything reads url,
 * logurl, coreId, gameId or area, because until then they hold null or zero. The mode comes from
 * manifest meta-data and picks a debug, test or production host set; in debug and production, the
 * area property then picks a regional host pair. All state is public and static, so one process
 * shares a single configuration.
 */
package com.galtalix.platform.core.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 常用数据
 */
public class CommonData {   
	/**
	 * Asset name that init opens through the activity's AssetManager.
	 */
	public static final String CONFIG_FILES = "4iconfig.properties";
	
	public static final String KEY_MODE = "MODE";
	
	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_CORE_ID = "coreId";
	public static final String KEY_AREA = "area";
	
	public static final String KEY_ACCOUNT_CONNECTION = "ACCOUNT_CONNECTION";
	public static final String KEY_PAY_CONNECTION = "PAY_CONNECTION";
	public static final String KEY_STATISTICS_CONNECTION = "STATISTICS_CONNECTION";

	public static final String HOST = "main-api.example";

	public static final String US_HOST= "region-a.example";
	
	public static final String ASIA_HOST= "region-a.example";
	public static final String ASIA_PORT= "80";
	
	public static final String SEA_HOST= "region-a.example";
	public static final String SEA_PORT= "80";
	
	public static final String NA_HOST= "region-b.example";
	public static final String NA_PORT= "80";
	
	public static final String LOG_HOST = "stats-main.example";
	public static final String TW_LOG_HOST = "stats-a.example";
	public static final String KR_LOG_HOST = "stats-b.example";
	public static final String US_LOG_HOST = "203.0.113.10";
	public static final String NA_LOG_HOST = "203.0.113.11";
	public static final String SEA_LOG_HOST = "stats-c.example";
	public static final String LOG_PORT = "81";
	
	public static final String PORT = "80";
	
	public static final String HOST_DEBUG = "203.0.113.12";
	public static final String PORT_DEBUG = "80";

	public static final String TEST_HOST = "203.0.113.13";

	/**
	 * Scheme, host and port with no trailing slash; request code appends "/" and a path to it.
	 */
	public static String url;
	/**
	 * Always ends in "/" + gameId, so a missing gameId property gives a path ending in "/0".
	 */
	public static String logurl;
	public static String model;
	public static String mode;
	public static String sdkVersion;
	public static int coreId;
	/**
	 * Keeps 0 when the properties file has no gameId entry.
	 */
	public static int gameId = 0;
	public static String uniqueKey;

	public static Properties configProps;
	
	/**
	 * Only init sets this, and only to true in debug mode; init never sets it back to false.
	 */
	public static boolean debug = false;
	
	public static String area;

	public static void init(Activity activity) throws Exception {

		uniqueKey = AndroidUtils.instance().fetchUdid(activity);
		InputStream in = activity.getAssets().open(CONFIG_FILES);
		configProps = new Properties();
		configProps.load(in);
		in.close();
		// coreId is required: a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException, which leaves init through its throws clause.
		coreId = Integer.parseInt(configProps.getProperty(KEY_CORE_ID));
		if(configProps.getProperty(KEY_GAME_ID)!=null){
			gameId = Integer.parseInt(configProps.getProperty(KEY_GAME_ID));
		}
		model = Build.DEVICE;
		// The mode is compared without regard to case, so "DEBUG" and "debug" pick the same
		// branch.
		mode = AndroidUtils.instance().getMetaData(activity, KEY_MODE);
		// Area matching uses equals, so it is case-sensitive; a null or unknown area falls to the
		// last branch.
		area = configProps.getProperty(KEY_AREA);

		if ("debug".equalsIgnoreCase(mode)) {
			if("asia".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + TW_LOG_HOST +":" + LOG_PORT + "/" + gameId;
			} else if("us".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("na".equals(area)){
				url = "http://" + NA_HOST + ":" + NA_PORT;
				logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("kr".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("sea".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else {
				// Unknown areas in debug mode send both API and statistics traffic to the debug
				// host.
				url = "http://" + HOST_DEBUG + ":" + PORT_DEBUG;
				logurl = "http://" + HOST_DEBUG + ":" + LOG_PORT + "/" + gameId;
			}
			debug = true;
		} else if ("test".equalsIgnoreCase(mode)) {
			// Test mode ignores area and always uses the test API host with the debug statistics
			// host.
			url = "http://" + TEST_HOST + ":" + PORT;
			logurl = "http://" + HOST_DEBUG + ":" + LOG_PORT + "/" + gameId;
		} else {
			if("asia".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + TW_LOG_HOST +":" + LOG_PORT + "/" + gameId;
			} else if("us".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("na".equals(area)){
				url = "http://" + NA_HOST + ":" + NA_PORT;
				logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("kr".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else if("sea".equals(area)){
				url = "http://" + ASIA_HOST +":"+ ASIA_PORT;
				logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			} else {
				// With no matching area, the defaults are HOST on PORT and LOG_HOST on LOG_PORT.
				url = "http://" + HOST + ":" + PORT;
				logurl = "http://" + LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}
		}

        Log.e("CommonData", "url : " + url);
        Log.e("CommonData", "logurl : " + logurl);
	}
}
