/*
 * Writes strings into the preference file that Unity's PlayerPrefs read, named after the package
 * plus ".v2.playerprefs". The key is the constant name unchanged, so OSVer stays OSVer. The write
 * uses commit, so the value is on disk when save returns. StartApp reads back this same file name
 * after the start.
 */
package com.renralia.preference;

import android.content.Context;

import com.renralia.application.VLKoiApp;

/**
 * Unity の PlayerPrefs が読むキー。キーは定数名そのもの。
 */
public enum VLUnityPreferenceKey {
	AplVer,
	CountryCode,
	DeviceName,
	DeviceTime,
	DeviceToken,
	LanguageCode,
	OSVer,
	DeviceIdentifierKey,
	;

	/**
	 * Unity の PlayerPrefs に文字列を保存する。
	 * @param value 文字列
	 */
	public void save(String value) {
		Context context = VLKoiApp.getContext();
		context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
				.edit().putString(name(), value).commit();
	}
}
