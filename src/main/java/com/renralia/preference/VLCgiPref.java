package com.renralia.preference;

/**
 * SharedPreferences に保存された CGI 関連の値を保持する。
 *
 */
public class VLCgiPref {


	/** タイムアウト時間のデフォルト値 */
	private static final int TIMEOUT = 5000;

	/** 再送回数のデフォルト値 */
	private static final int RETRY_LIMIT = 5;

	/** コンストラクタ */
	private VLCgiPref() {
	}

	/** 保存内容を初期化する。 */
	public static void clear() {
		// Unlike the URLs, retry limit and timeout are reset to their defaults rather than to
		// null, so after clear they read back as 5 and 5000.
		VLCgiPref.setRetryLimit(RETRY_LIMIT);
		VLCgiPref.setTimeout(TIMEOUT);
		VLCgiPref.setUrlStart(null);
		VLCgiPref.setUrl(null);
	}

	/**
	 * CGI 通信時の再送限界回数を取得する。
	 * @return CGI 通信時の再送限界回数
	 */
	public static int getRetryLimit() {
		return VLPreferenceKey.CGI_RETRY_LIMIT.loadInt(RETRY_LIMIT);
	}

	/** 
	 * CGI 通信時のタイムアウト時間を取得する。
	 * @return CGI 通信時のタイムアウト時間
	 */
	public static int getTimeout() {
		// Returned as stored with no range check, so a saved 0 or negative value reaches the
		// caller unchanged.
		return VLPreferenceKey.CGI_TIMEOUT.loadInt(TIMEOUT);
	}

	/**
	 * CGI 通信時のアクセス先 URL を取得する。ただし、初期値は空である。
	 * @return アクセス先 URL
	 */
	public static String getUrl() {
		return VLPreferenceKey.CGI_URL.loadString("");
	}

	/** 
	 * GET パラメータを含まない CGI 通信時のアクセス先 URL を取得する。
	 * @return アクセス先 URL
	 */
	public static String getUrlStart() {
		return VLPreferenceKey.CGI_URL_START.loadString("");
	}

	/**
	 * CGI 通信時の再送限界回数を保存する。
	 * @param retryLimit 再送限界回数
	 */
	public static void setRetryLimit(int retryLimit) {
		VLPreferenceKey.CGI_RETRY_LIMIT.save(retryLimit);
	}

	/**
	 * CGI 通信時のタイムアウト時間を保存する。
	 * @param timeout タイムアウト時間
	 */
	public static void setTimeout(int timeout) {
		VLPreferenceKey.CGI_TIMEOUT.save(timeout);
	}

	/**
	 * CGI アクセス時の URLを保存する
	 * @param url 上書きする URL
	 */
	public static void setUrl(String url) {
		VLPreferenceKey.CGI_URL.save(url);
	}

	/** 
	 * GET パラメータを含まない CGI 通信時のアクセス先 URL を保存する。
	 * @param urlStart アクセス先 URL
	 */
	public static void setUrlStart(String urlStart) {
		VLPreferenceKey.CGI_URL_START.save(urlStart);
	}
}
