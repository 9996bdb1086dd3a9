/*
 * Wraps an org.json JSONObject. Parse and put errors become an unchecked VLRuntimeException, and
 * the getters return defaults instead of throwing.
 */
package com.renralia.dto;

import com.renralia.define.VLUnityParam;
import com.renralia.exception.VLRuntimeException;
import com.renralia.util.VLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON オブジェクト
 */
public class VLJSONObject {

	/** JSON */
	private final JSONObject json;

	private VLJSONObject(JSONObject json) {
		this.json = json;
	}

	/**
	 * 空の JSON を生成する。
	 * @return JSON
	 */
	public static VLJSONObject create() {
		return new VLJSONObject(new JSONObject());
	}

	/**
	 * JSON 文字列を解析する。
	 * @param source JSON 文字列
	 * @return JSON
	 */
	public static VLJSONObject create(String source) {
		try {
			return new VLJSONObject(new JSONObject(source));
		} catch (JSONException e) {
			throw new VLRuntimeException(e);
		}
	}

	/**
	 * 文字列を取得する。
	 * @param name キー
	 * @return 値、無い場合 null
	 */
	public String getString(String name) {
		// isNull is true both for a missing key and for a JSON null, so both give null. Any other
		// value is turned into text, so 5 becomes "5".
		return json.isNull(name) ? null : json.optString(name);
	}

	public String getString(VLUnityParam param) {
		return getString(param.getParam());
	}

	public int getInt(String name) {
		// A missing or non-numeric value gives 0, and a numeric string such as "12" is read as 12.
		return json.optInt(name);
	}

	public int getInt(VLUnityParam param) {
		return getInt(param.getParam());
	}

	public long getLong(String name) {
		return json.optLong(name);
	}

	/**
	 * 文字列を論理値で取得する。
	 * @param name キー
	 * @return 0, false, 無い場合は false
	 */
	public boolean getStringToBoolean(String name) {
		// Uses the string form, so both a JSON boolean and a text value reach the same conversion.
		return VLStringUtil.convertStringToBoolean(getString(name));
	}

	public void put(String name, Object value) {
		try {
			// org.json rejects a null name and non-finite numbers such as NaN, and that failure
			// surfaces here as VLRuntimeException.
			json.put(name, value);
		} catch (JSONException e) {
			throw new VLRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
