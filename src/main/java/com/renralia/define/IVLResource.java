package com.renralia.define;

/**
 * 名前で引くリソース情報
 */
public interface IVLResource {

	/**
	 * リソース名を取得する。
	 * @return リソース名
	 */
	String getKey();
}
