/*
 * Performs the HTTP exchanges behind the DAOs. connect opens a connection with one timeout for
 * both connect and read, sends GET when there is no message and POST otherwise, and reads the
 * whole body through analyseWebData. getJSONObject builds the POST body from the CGI parameter map
 * with createPostParam, then decodes the reply with VLSecurityUtil and parses it as Shift_JIS
 * JSON. getByte returns the raw bytes and comfirm turns them into a boolean. Failures come back as
 * null, not as exceptions.
 */
package com.renralia.dao;

import com.renralia.define.IVLCgi;
import com.renralia.define.VLCgiParam;
import com.renralia.dto.VLJSONObject;
import com.renralia.exception.VLRuntimeException;
import com.renralia.preference.VLUserPref;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLSecurityUtil;
import com.renralia.util.VLStringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VLHttpConnect {

	/**
	 * 受信データ解析
	 *
	 * @param in    InputStream
	 */
	private static byte[] analyseWebData(BufferedInputStream in) throws IOException {
		List<byte[]> result = new ArrayList<byte[]>();
		// バッファ
		int size = 1024;
		byte[] buffer = new byte[size];
		// i counts every byte read, and j is the position inside the current 1024-byte chunk.
		int i = 0;
		int j = 0;
		int b;
		// バッファに格納している途中でバッファサイズに達した場合にデータを新しいバッファに移す
		// ダミーバッファのサイズ調整
		while ((b = in.read()) != -1) {
			buffer[j] = (byte) (b & 0xFF);
			++i;
			++j;
			// A full chunk is stored and a fresh one started, so 2500 bytes give two full chunks
			// plus a third holding 452.
			if (size <= j) {
				result.add(buffer);
				j = 0;
				buffer = new byte[size];
			}
		}
		// The last, partly filled chunk is always added, even when it holds nothing.
		result.add(buffer);

		// ストリームを閉じる
		try {
			in.close();
		} catch (IOException e) {
		}
		if ((i == 0) && (0 == -1)) {
			throw new IOException("contents file size zero");
		}
		// ダミーバッファからデータを取り出す
		byte[] webData = new byte[i];
		i = 0;
		for (byte[] data: result) {
			for (byte element: data) {
				// Copying stops after i bytes, so the unused tail of the last chunk is dropped;
				// with 2500 bytes, only the first 452 of the third chunk are kept.
				if (webData.length <= i) {
					break;
				}
				webData[i++] = element;
			}
		}
		return webData;
	}

	/**
	 * 課金確認を行います
	 */
	public static boolean comfirm(IVLCgi cgi) {
		VLLogUtil.logMethodStart();
		VLLogUtil.logD("connectUrl : ", cgi.getUrlWithParam());
		// Uses GET with the parameters already in the URL; when the request fails, null is what
		// reaches convertStringToBoolean.
		byte[] object = connect(cgi.getUrlWithParam(), cgi.getTimeout(), null);
		String result = null;
		if (object != null) {
			// Decodes with the platform default charset.
			result = new String(object);
			VLLogUtil.logD("result : " + result);
		}
		VLLogUtil.logMethodEnd();
		return VLStringUtil.convertStringToBoolean(result);
	}

	/**
	 * コネクト
	 *
	 * @param urlString　connectURL
	 * @param timeout       　timeout時間
	 * @param message      　postメッセージ
	 */
	private static byte[] connect(String urlString, int timeout, String message) {
		HttpURLConnection conn = null;
		BufferedInputStream objectStream = null;
		BufferedOutputStream postDataStream = null;
		try {
			// URLクラスインスタンスGen
			URL url = new URL(urlString);
			// connectオブジェクト
			conn = (HttpURLConnection) url.openConnection();
			// 接続タイミング
			conn.setConnectTimeout(timeout);
			// データ受信タイムアウトタイミング
			conn.setReadTimeout(timeout);
			// コネクションプロパティセット
			conn.setRequestProperty("Connection", "close");
			// 引数(message)からメソッド種類を決める
			// nullならGET, nullでないならPOST
			if (message == null) {
				// GET
				conn.setRequestMethod("GET");
				// GET sends no body, so the request goes out on connect and the reply is read
				// below.
				conn.setRequestProperty("Content-Type", "text/plain");
				conn.connect();
			} else {
				// POST
				conn.setRequestMethod("POST");
				// PostDataをセットする
				conn.setDoOutput(true);
				postDataStream = new BufferedOutputStream(conn.getOutputStream());
				// The POST body is written in the platform default charset.
				postDataStream.write(message.getBytes(), 0, message.getBytes().length);
				postDataStream.flush();
				postDataStream.close();
			}
			// 成功時処理
			objectStream = new BufferedInputStream(conn.getInputStream());
			return analyseWebData(objectStream);

		} catch (MalformedURLException e) {
			// Any MalformedURLException or IOException, including the one getInputStream throws
			// for an error status, ends in a printed stack trace and a null return.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleanup always runs; errors while closing are ignored so they cannot replace the
			// result.
			if (conn != null) {
				conn.disconnect();
			}
			if (objectStream != null) {
				try {
					objectStream.close();
				} catch (IOException e) {
				}
			}
			if (postDataStream != null) {
				try {
					postDataStream.close();
				} catch (IOException e) {
				}
			}
		}
		// 失敗した時点でnullを返す
		return null;
	}

	/**
	 * POSTデータを作成します
	 *
	 * @param cgi CGI
	 * @return POSTデータ
	 */
	private static String createPostParam(IVLCgi cgi) {
		// Builds one JSON object keyed by each parameter's wire name, transforms it with
		// VLSecurityUtil.pass, and returns it as a single form field named by JSON_SEND_DATA.
		VLJSONObject newJo = VLJSONObject.create();
		for (Map.Entry<VLCgiParam, Object> entry : cgi.getParamMap().entrySet()) {
			String key = entry.getKey().getParam();
			Object value = entry.getValue();
			VLLogUtil.logD("key : ", key);
			VLLogUtil.logD("value : ", value);
			if (value != null && value instanceof String) {
				String str = (String) value;
				// A byte length greater than the char count means there are multi-byte characters
				// in the default charset, so only such strings go through VLStringUtil.encode;
				// "abc" (3 chars, 3 bytes) stays as is.
				if (str.length() < str.getBytes().length) {
					VLLogUtil.logD("value encode");
					value = VLStringUtil.encode(str);
				}
			}
			newJo.put(key, value);
		}
		VLLogUtil.logD("postParam : ", newJo);
		String jsonPassString = VLSecurityUtil.pass(newJo.toString());
		return VLStringUtil.concatenate(VLCgiParam.JSON_SEND_DATA.getParam(), "=", jsonPassString);
	}

	/**
	 * 指定URLよりbyteのコンテンツを取得します
	 *
	 * @param connectUrl        　接続URL
	 * @param timeout           　タイムアウト設定
	 * @return Byteのコンテンツ
	 */
	public static byte[] getByte(String connectUrl, int timeout) {
		VLLogUtil.logMethodStart();
		VLLogUtil.logD("connectUrl : ", connectUrl);
		byte[] object = connect(connectUrl, timeout, null);
		VLLogUtil.logMethodEnd();
		return object;
	}

	/**
	 * 指定URLよりJSONObjectのコンテンツを取得します
	 *
	 * @return JSONObject
	 */
	public static VLJSONObject getJSONObject(IVLCgi cgi) {
		VLLogUtil.logMethodStart();
		VLJSONObject objectJo = null;
		// A null CGI yields an empty JSON object without any network access.
		if (cgi == null) {
			objectJo = VLJSONObject.create();
		} else {
			VLLogUtil.logD("connectUrl : ", cgi.getUrl());
			// The dlap_uid travels in the URL and the CGI parameters in the body; because the
			// message is non-null, connect always sends POST here.
			byte[] object = connect(cgi.getUrl() + "?dlap_uid=" + VLUserPref.getDlapUid(), cgi.getTimeout(),
					createPostParam(cgi));
			VLLogUtil.logD("VLHttpConnectResult1 : ", object);
			// null marks a connection failure; AbstractVLCgiDao.execute relies on this to skip
			// read.
			if (object == null) {
				return null;
			}
			// デコードする
			if (object.length == 0) {
				return VLJSONObject.create();
			}
			byte[] result = VLSecurityUtil.decode(object);
			VLLogUtil.logD("VLHttpConnectResult decode OK : ", result);
			try {
				// The decoded bytes are read as Shift_JIS, and an unsupported charset is rethrown
				// unchecked as VLRuntimeException.
				objectJo = VLJSONObject.create(new String(result, "SJIS"));
				VLLogUtil.logD("VLHttpConnectJsonObj : ", objectJo);
			} catch (UnsupportedEncodingException e) {
				VLLogUtil.logD("VLHttpConnectCatch : error...........................");
				throw new VLRuntimeException(e);
			}
			VLLogUtil.logMethodEnd();
		}
		return objectJo;
	}
}
