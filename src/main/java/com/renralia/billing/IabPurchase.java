package com.renralia.billing;

import com.renralia.dto.VLJSONObject;

/**
 * アイテムの購入情報
 *
 */
public class IabPurchase {

	/** 商品のID*/
	String mItemId;

	/** 生データ */
	String mPurchaseData;

	/** 電子署名 */
	String mSignatureData;

	/** オーダーID(GooglePlayのオーダーID) */
	String mOrderId;

	/** パッケージ名 */
	String mPackageName;

	/** 購入時間 */
	long mPurchaseTime;

	/** 購入ステータス */
	int mPurchaseState;

	/** GooglePlayからの返却値 */
	String mDeveloperPayload;

	/** トークン */
	String mToken;

	/**
	 * コンストラクタ
	 *
	 * @param purchaseData 購入情報
	 * @param signatureData 電子署名
	 */
	public IabPurchase(String purchaseData, String signatureData) {
		mPurchaseData = purchaseData;
		// The raw JSON string is kept unchanged next to the fields parsed from it.
		VLJSONObject o = VLJSONObject.create(mPurchaseData);
		mOrderId = o.getString("orderId");
		mPackageName = o.getString("packageName");
		mItemId = o.getString("productId");
		mPurchaseTime = o.getLong("purchaseTime");
		mPurchaseState = o.getInt("purchaseState");
		mDeveloperPayload = o.getString("developerPayload");
		// If neither "token" nor "purchaseToken" yields a value, mToken stays null.
		mToken = o.getString("token");
		// "token" が無い場合は "purchaseToken" を使う
		if (mToken == null) {
			mToken = o.getString("purchaseToken");
		}
		// The signature is stored as given; nothing here checks it against the data.
		mSignatureData = signatureData;
	}

	/**
	 * GooglePlayからの返却値の取得
	 *
	 * @return GooglePlayからの返却値
	 */
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/**
	 * 商品IDの取得
	 *
	 * @return 商品ID
	 */
	public String getItemId() {
		return mItemId;
	}

	/**
	 * オーダーIDの取得
	 *
	 * @return オーダーID(GooglePlayのオーダーID)
	 */
	public String getOrderId() {
		return mOrderId;
	}

	/**
	 * パッケージ名の取得
	 *
	 * @return パッケージ名
	 */
	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * 購入情報の生データの取得
	 *
	 * @return 生データ
	 */
	public String getPurchaseData() {
		return mPurchaseData;
	}

	/**
	 * 購入のステータスコードの取得
	 *
	 * @return ステータスコード
	 */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	/**
	 * 購入タイムスタンプの取得
	 *
	 * @return 購入タイムスタンプ
	 */
	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	/**
	 * 署名の取得
	 *
	 * @return 署名
	 */
	public String getSignatureData() {
		return mSignatureData;
	}

	/**
	 * トークンの取得
	 *
	 * @return トークン
	 */
	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		// The output includes the whole raw purchase JSON, token and payload as well.
		return "PurchaseInfo:" + mPurchaseData;
	}
}
