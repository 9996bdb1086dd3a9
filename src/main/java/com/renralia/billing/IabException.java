package com.renralia.billing;

/**
 * 課金処理中に発生した例外
 *
 */
public class IabException extends Exception {

	private static final long serialVersionUID = 1L;

	/** こっちはIABの結果 */
	IabResult mResult;

	/**
	 * コンストラクタ
	 *
	 * @param response 応答結果
	 * @param message 例外メッセージ
	 */
	public IabException(int response, String message) {
		// The code and message are wrapped in an IabResult, so every constructor ends in the same
		// place.
		this(new IabResult(response, message));
	}

	/**
	 * コンストラクタ
	 *
	 * @param response 応答結果
	 * @param message 例外メッセージ
	 * @param cause 原因例外
	 */
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/**
	 * コンストラクタ
	 *
	 * @param r 課金処理の結果情報
	 */
	public IabException(IabResult r) {
		// No cause is attached.
		this(r, null);
	}

	/**
	 * コンストラクタ
	 *
	 * @param r 課金処理の結果情報
	 * @param cause 原因例外
	 */
	public IabException(IabResult r, Exception cause) {
		// The exception message is taken from the result. The result itself is kept so callers can
		// read the response code through getResult.
		super(r.getMessage(), cause);
		mResult = r;
	}

	/**
	 * 課金処理の結果情報の取得
	 *
	 * @return 課金処理の結果情報
	 */
	public IabResult getResult() {
		return mResult;
	}
}
