/*
 * Base for DAOs that fetch raw bytes with a GET: execute adds the stored dlap_uid as a query
 * parameter to the subclass path and uses the subclass timeout.
 */
package com.renralia.dao;

import com.renralia.preference.VLUserPref;
import com.renralia.util.VLLogUtil;

/**
 * DLAPよりコンテンツのダウンロードを行う共通処理を定義したクラス。
 */
public abstract class AbstractVLDownloadDao implements IVLDao<byte[]> {

	@Override
	public byte[] execute() {
		VLLogUtil.logMethodStart(this);
		VLLogUtil.logD("getPath : ", getPath());
		VLLogUtil.logD("dlap_uid : ", VLUserPref.getDlapUid());
		// The stored dlap_uid is joined with '?', so getPath is expected without a query string of
		// its own; null comes back when the connection fails.
		byte[] data = VLHttpConnect.getByte(getPath() + "?dlap_uid=" + VLUserPref.getDlapUid(), getTimeout());
		VLLogUtil.logD("data : ", data);
		VLLogUtil.logMethodEnd(this);
		return data;
	}

	/**
	 * ダウンロードするコンテンツのパスを返します。
	 * @return パス
	 */
	protected abstract String getPath();

	/**
	 * ダウンロード時のタイムアウト時間を返します。
	 * @return タイムアウト時間
	 */
	protected abstract int getTimeout();

}
