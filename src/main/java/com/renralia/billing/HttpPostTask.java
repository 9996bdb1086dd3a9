/*
 * Sends a form-encoded POST off the main thread and hands the outcome to an HttpPostHandler as a
 * Bundle inside a Message. The caller builds the task, adds pairs with addPostParam, then calls
 * execute(). onPreExecute shows the optional spinner. doInBackground makes the request.
 * onPostExecute runs on the main thread, dismisses the spinner and sends the Bundle. The Bundle
 * always holds "http_post_success" and "http_response". On any IOException, including a status
 * other than 200, the response is the connection-error message text rather than a body.
 */
package com.renralia.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.renralia.define.VLMessage;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST を非同期で行い、結果を HttpPostHandler に渡すタスク
 *
 */
public class HttpPostTask extends AsyncTask<Void, Void, Bundle> {

	/** タイムアウト時間 */
	private static final int TIMEOUT = 10000;

	/** 送信先URL */
	private String mUrl;

	/** 結果の通知先 */
	private HttpPostHandler mHandler;

	/** POST パラメータ(フォーム形式) */
	private StringBuilder mParams = new StringBuilder();

	/** 実行中に表示するダイアログ、表示しない場合 null */
	private ProgressDialog mProgressDialog;

	/**
	 * コンストラクタ
	 *
	 * @param activity ダイアログを表示するActivity
	 * @param url 送信先URL
	 * @param handler 結果の通知先
	 * @param showProgress 実行中にダイアログを表示する場合 true
	 */
	public HttpPostTask(Activity activity, String url, HttpPostHandler handler, boolean showProgress) {
		// The dialog is built here but only shown in onPreExecute, and it is not cancelable, so it
		// stays up until onPostExecute dismisses it.
		mUrl = url;
		mHandler = handler;
		if (showProgress) {
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("処理中・・・");
			mProgressDialog.setCancelable(false);
		}
	}

	/**
	 * POST パラメータを追加する。
	 *
	 * @param name パラメータ名
	 * @param value 値
	 */
	public void addPostParam(String name, String value) {
		// Puts '&' only between pairs: adding ("a","1") and then ("b","2") gives "a=1&b=2",
		// assuming encode leaves those characters as they are. Pairs must be added before
		// execute(), because doInBackground reads mParams once.
		if (mParams.length() > 0) {
			mParams.append('&');
		}
		mParams.append(VLStringUtil.encode(name)).append('=').append(VLStringUtil.encode(value));
	}

	@Override
	protected void onPreExecute() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle data = new Bundle();
		try {
			// Connect and read each time out after 10,000 ms, and a timeout ends up in the
			// IOException branch.
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				// The whole parameter string is written as UTF-8, matching the form content type
				// set above.
				out.write(mParams.toString().getBytes("UTF-8"));
			}
			// Any status other than 200 is turned into an IOException, so it takes the same
			// failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[1024];
				// Copies the body in 1 KB chunks until read returns -1, then decodes it as UTF-8
				// below.
				for (int size; (size = in.read(buffer)) != -1;) {
					body.write(buffer, 0, size);
				}
			}
			data.putBoolean("http_post_success", true);
			data.putString("http_response", body.toString("UTF-8"));
		} catch (IOException e) {
			VLLogUtil.logE("POST failed : ", mUrl, " ", e);
			data.putBoolean("http_post_success", false);
			// The handler gets displayable text even on failure, so it can show it without
			// checking for null.
			data.putString("http_response", VLMessage.ALERT_TYPE_CONNECT_ERROR_MSG.getString());
		}
		return data;
	}

	@Override
	protected void onPostExecute(Bundle data) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Taking the Message from the handler makes the handler its target, and sendMessage
		// delivers it on that handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
