/*
 * Reads a success flag and the response from a Message's data bundle on this handler's thread,
 * then passes the response text to either onPostSuccess or onPostFailed.
 */
package com.renralia.billing;

import android.os.Handler;
import android.os.Message;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

/**
 * POST失敗/成功 共通ハンドラ抽象クラス
 *
 */
abstract public class HttpPostHandler extends Handler {

	static {
		UniWebViewCustomViewActivitya.a();
	}

	@Override
	public void handleMessage(Message msg) {

		// If the key is absent, Bundle.getBoolean returns false, so the message is treated as a
		// failure.
		boolean isSuccess = msg.getData().getBoolean("http_post_success");
		// The sender must include http_response; its value is turned into text with toString.
		String response = msg.getData().get("http_response").toString();

		if (isSuccess) {
			onPostSuccess(response);
		} else {
			onPostFailed(response);
		}
	}

	/**
	 * POST失敗時の処理
	 * @param response レスポンス
	 */
	abstract public void onPostFailed(String response);

	/**
	 * POST成功時の処理
	 * @param response レスポンス
	 */
	abstract public void onPostSuccess(String response);
}
