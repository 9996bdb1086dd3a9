/*
 * Downloads bytes from a URL given at construction, with a fixed 5000 ms connect and read timeout
 * and a retry limit of 5.
 */
package com.renralia.dao;

/**
 * ダウンロードするコンテンツのパスを保持し、ダウンロード処理を定義したクラス。
 */
public class VLDownloadFileDao extends AbstractVLDownloadDao {

	/** コンテンツのURL */
	private String url;

	/**
	 * コンストラクタ。
	 * @param url コンテンツのURL
	 */
	public VLDownloadFileDao(String url) {
		this.url = url;
	}

	@Override
	protected String getPath() {
		return url;
	}

	@Override
	protected int getTimeout() {
		return 5000;
	}

	@Override
	public int getRetryLimit() {
		return 5;
	}

}
