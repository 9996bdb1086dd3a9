package com.renralia.dao;

/**
 * データアクセス
 *
 * @param <Result> 結果
 */
public interface IVLDao<Result> {

	/**
	 * 実行する。
	 * @return 結果、失敗した場合 null
	 */
	Result execute();

	/**
	 * 再送限界回数を取得する。
	 * @return 再送限界回数
	 */
	int getRetryLimit();
}
