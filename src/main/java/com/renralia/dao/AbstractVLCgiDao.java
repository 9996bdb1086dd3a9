/*
 * Base for DAOs that post a CGI request and turn the JSON reply into a typed result: execute
 * fetches the decoded JSON for getCgi() through VLHttpConnect and hands it to the subclass read.
 * The retry limit also comes from that CGI.
 */
package com.renralia.dao;

import com.renralia.define.IVLCgi;
import com.renralia.dto.VLJSONObject;
import com.renralia.util.VLLogUtil;

/**
 * AbstractVLCgiDao
 *
 * @param <Result> 返即値
 */
public abstract class AbstractVLCgiDao<Result> implements IVLDao<Result> {

	@Override
	public int getRetryLimit() {
		return getCgi().getRetryLimit();
	}

	@Override
	public Result execute() {
		VLLogUtil.logMethodStart(this);
		//サーバーにJSONObjectのリクエスト
		VLJSONObject jsonObj = VLHttpConnect.getJSONObject(getCgi());
		VLLogUtil.logD("JSONObject : ", jsonObj);
		// A failed connection gives null, which is returned without calling read or logging the
		// method end.
		if (jsonObj == null) {
			return null;
		}
		Result results = read(jsonObj);
		VLLogUtil.logMethodEnd(this);
		return results;
	}

	/**
	 * サーバーとのの通信情報を取得します
	 */
	protected abstract IVLCgi getCgi();

	/**
	 * サーバーからのJSONObjectを解析し結果として変換します
	 *
	 * @param obj JSONObject
	 * @return 返即値
	 */
	protected abstract Result read(VLJSONObject obj);
}
