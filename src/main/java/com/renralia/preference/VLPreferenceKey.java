/*
 * Each constant is a key in the default SharedPreferences of VLKoiApp's context, named by the
 * constant in lowercase: CGI_RETRY_LIMIT is stored as cgi_retry_limit. This file is separate from
 * Unity's PlayerPrefs file, which VLUnityPreferenceKey writes. Every save uses commit, so the
 * value is on disk when save returns.
 */
package com.renralia.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renralia.application.VLKoiApp;
import com.renralia.util.VLStringUtil;

/**
 * アプリの SharedPreferences のキー。キーは定数名の小文字。
 */
public enum VLPreferenceKey {
	BILLING_ORDER_ID,
	BILLING_PRODUCT_NUMBER,
	BILLING_PURCHASE_DATA,
	BILLING_RECEIPT_DATA,
	BILLING_RETURN_METHOD_NAME,
	BILLING_RETURN_OBJECT_NAME,
	BILLING_SIGNATURE_DATA,
	CGI_RETRY_LIMIT,
	CGI_TIMEOUT,
	CGI_URL,
	CGI_URL_START,
	DIALOG_MESSAGE,
	DIALOG_NG,
	DIALOG_OK,
	DIALOG_TITLE,
	DLAP_UID,
	;

	private String getKey() {
		return VLStringUtil.toLowerCase(name());
	}

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(VLKoiApp.getContext());
	}

	/**
	 * 文字列を読み込む。
	 * @return 保存された文字列、無い場合 null
	 */
	public String loadString() {
		return loadString(null);
	}

	public String loadString(String defaultValue) {
		// The default is returned only when the key is absent; a key holding a non-string value
		// makes getString throw ClassCastException.
		return getPreferences().getString(getKey(), defaultValue);
	}

	/**
	 * An int is read with getInt, so it must have been saved with save(int), not as a string.
	 */
	public int loadInt(int defaultValue) {
		return getPreferences().getInt(getKey(), defaultValue);
	}

	/**
	 * 文字列を保存する。null は削除になる。
	 * @param value 文字列
	 */
	public void save(String value) {
		// commit writes synchronously, so a load right after this call sees the new value.
		getPreferences().edit().putString(getKey(), value).commit();
	}

	public void save(int value) {
		getPreferences().edit().putInt(getKey(), value).commit();
	}
}
