package com.renralia.preference;

/**
 * 課金時に使用する値を保持する。
 * 
 */
public class VLBillingPref {

	/** コンストラクタ */
	private VLBillingPref() {
	}

	/** 保存内容を初期化する。 */
	public static void clear() {
		// Resets all seven billing keys by saving null, including the Unity return object and
		// method names, so nothing from one purchase carries into the next. Anything still needed
		// must be read before calling this.
		VLBillingPref.setProductNumber(null);
		VLBillingPref.setOrderId(null);
		VLBillingPref.setReceiptData(null);
		VLBillingPref.setReturnObjectName(null);
		VLBillingPref.setReturnMethodName(null);
		VLBillingPref.setPurchaseData(null);
		VLBillingPref.setSignatureData(null);
	}

	/** 
	 * 課金時に作成した注文番号を取得する。
	 * @return 注文番号
	 */
	public static String getOrdeId() {
		// Reads the value written by setOrderId; the getter keeps the spelling getOrdeId, so
		// callers must use that name.
		return VLPreferenceKey.BILLING_ORDER_ID.loadString();
	}

	/** 
	 * 課金時に使用した商品番号を取得する。
	 * @return 商品番号
	 */
	public static String getProductNumber() {
		return VLPreferenceKey.BILLING_PRODUCT_NUMBER.loadString();
	}

	/** 
	 * 購入時の情報を取得する。
	 * @return 購入時の情報
	 */
	public static String getPurchaseData() {
		return VLPreferenceKey.BILLING_PURCHASE_DATA.loadString();
	}

	/** 
	 * Android Market の課金画面で取得したレシートデータを取得する。
	 * @return レシートデータ
	 */
	public static String getReceiptData() {
		return VLPreferenceKey.BILLING_RECEIPT_DATA.loadString();
	}

	/** 
	 * Unity 側のスクリプトに通達するメソッド名を取得する。
	 * @return メソッド名
	 */
	public static String getReturnMethodName() {
		return VLPreferenceKey.BILLING_RETURN_METHOD_NAME.loadString();
	}

	/** 
	 * Unity 側のスクリプトに通達するオブジェクト名を取得する。
	 * @return オブジェクト名
	 */
	public static String getReturnObjectName() {
		return VLPreferenceKey.BILLING_RETURN_OBJECT_NAME.loadString();
	}

	/** 
	 * 購入時の情報を検証するためのシグネチャを取得する。
	 * @return シグネチャー
	 */
	public static String getSignatureData() {
		// Stored under its own key, apart from the purchase data; checking a purchase needs both
		// values read together.
		return VLPreferenceKey.BILLING_SIGNATURE_DATA.loadString();
	}

	/**
	 * 注文番号を保存する。
	 * @param orderId 注文番号
	 */
	public static void setOrderId(String orderId) {
		VLPreferenceKey.BILLING_ORDER_ID.save(orderId);
	}

	/** 
	 * 商品番号を保存する。
	 * @param productNumber 商品番号
	 */
	public static void setProductNumber(String productNumber) {
		VLPreferenceKey.BILLING_PRODUCT_NUMBER.save(productNumber);
	}

	/** 
	 * 保存する購入情報を指定する。
	 * @param purchaseData 購入時の情報
	 */
	public static void setPurchaseData(String purchaseData) {
		VLPreferenceKey.BILLING_PURCHASE_DATA.save(purchaseData);
	}

	/**
	 * レシートデータを保存する。
	 * @param receiptData レシートデータ
	 */
	public static void setReceiptData(String receiptData) {
		VLPreferenceKey.BILLING_RECEIPT_DATA.save(receiptData);
	}

	/**
	 * Unity 側のスクリプトに通達するメソッド名を保存する。
	 * @param methodName メソッド名
	 */
	public static void setReturnMethodName(String methodName) {
		VLPreferenceKey.BILLING_RETURN_METHOD_NAME.save(methodName);
	}

	/**
	 * Unity 側のスクリプトに通達するオブジェクト名を保存する。
	 * @param objectName オブジェクト名
	 */
	public static void setReturnObjectName(String objectName) {
		VLPreferenceKey.BILLING_RETURN_OBJECT_NAME.save(objectName);
	}

	/**
	 * 購入時の情報を検証するためのシグネチャを保存する。
	 * @param signatureData シグネチャー
	 */
	public static void setSignatureData(String signatureData) {
		VLPreferenceKey.BILLING_SIGNATURE_DATA.save(signatureData);
	}
}
