/*
 * Reads the global device-provisioned setting, treating a missing value as 0 and any nonzero value
 * as provisioned, and only logs the result at debug level; nothing is stored or returned.
 */
package com.renralia.function;

import android.content.Context;
import android.provider.Settings;

import com.renralia.util.VLLogUtil;

/**
 * プロビジョン機能チェック
 */
public class FuncCheckProvide {

	/** コンストラクタ */
	private FuncCheckProvide() {
	}

	/**
	 * 端末のセットアップが済んでいるか(プロビジョン済みか)を確認し、ログに出力する。
	 * @param context コンテキスト
	 */
	public static void exexute(Context context) {
		boolean provisioned = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
		VLLogUtil.logD("provisioned : ", provisioned);
	}
}
