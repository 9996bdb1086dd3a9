/*
 * Pairs a billing response code with a message that appends the code: ("Setup", 3) gives "Setup
 * (response: 3)". Every code except 0 counts as failure.
 */
package com.renralia.billing;

/**
 * 課金処理の結果情報
 *
 */
public class IabResult {

	/** 応答結果 */
	private int mResponse;

	/** メッセージ */
	private String mMessage;

	/**
	 * コンストラクタ
	 *
	 * @param response 応答結果
	 * @param message メッセージ
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * 失敗か判定する。
	 * @return 応答結果が OK 以外なら true
	 */
	public boolean isFailure() {
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
