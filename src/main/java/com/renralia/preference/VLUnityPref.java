package com.renralia.preference;

/**
 * Java 側から Unity 側に取得した端末情報を渡すためのラッパー。
 * 
 */
public class VLUnityPref {

	/**
	 * This class only writes: there are no getters and no clear, and its keys come from
	 * VLUnityPreferenceKey rather than VLPreferenceKey.
	 */
	private VLUnityPref() { }
	
	/**
	 * アプリのバージョンを保存する。
	 * @param aplliVersion アプリバージョン
	 */
	public static void setAplliVersion(String aplliVersion) {
		VLUnityPreferenceKey.AplVer.save(aplliVersion);
	}
	
	/**
	 * 国コードを保存する。
	 * @param countryCode 国コード
	 */
	public static void setCountry(String countryCode) {
		VLUnityPreferenceKey.CountryCode.save(countryCode);
	}

	/**
	 * 端末名を保存する。
	 * @param deviceName 端末名
	 */
	public static void setDeviceName(String deviceName) {
		VLUnityPreferenceKey.DeviceName.save(deviceName);
	}

	/**
	 * 端末の現在時刻を保存する。
	 * @param deviceTime 現在時刻
	 */
	public static void setDeviceTime(String deviceTime) {
		// The time string is saved exactly as given; no format is applied here.
		VLUnityPreferenceKey.DeviceTime.save(deviceTime);
	}

	/**
	 * デバイストークンを保存する。
	 * @param deviceToken トークン
	 */
	public static void setDeviceToken(String deviceToken) {
		VLUnityPreferenceKey.DeviceToken.save(deviceToken);
	}

	/**
	 * 言語コードを保存する。
	 * @param languageCode 言語コード
	 */
	public static void setLanguage(String languageCode) {
		VLUnityPreferenceKey.LanguageCode.save(languageCode);
	}

	/**
	 * OS のバージョンを保存する。
	 * @param version OS バージョン
	 */
	public static void setOSVersion(String version) {
		VLUnityPreferenceKey.OSVer.save(version);
	}
	
	/**
	 * 端末を識別するための ID 値を保存する。
	 * @param vid ID
	 */
	public static void setVid(String vid) {
		VLUnityPreferenceKey.DeviceIdentifierKey.save(vid);
	}
}
