/*
 * Binds to the Google Play billing service with an explicit intent. When the service connects, it
 * checks that in-app billing version 3 is supported and reports an IabResult to the setup
 * listener. The connected mService is shared by checkPurchasedItem, startBuyFlow and
 * startConsumeFlow, so these only work after setup has connected. dispose unbinds and clears both
 * fields. If the bind itself is refused, the listener hears "unavailable" at once, and no
 * connection callback follows.
 */
package com.renralia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.renralia.util.VLLogUtil;

import java.util.List;

/**
 * Google Play のアプリ内課金(v3)との接続
 *
 */
public class IabHelper {

	/** 応答結果: OK */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	/** 応答結果: 課金が使えない */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/** 応答結果: 想定外のエラー */
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/** 課金 API のバージョン */
	private static final int API_VERSION = 3;

	/** 商品の種類: アプリ内アイテム */
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * セットアップ完了の通知
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * 消費完了の通知
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(IabPurchase purchase, IabResult result);
	}

	/** コンテキスト */
	private Context mContext;

	/** 課金サービス */
	private IInAppBillingService mService;

	/** 課金サービスとの接続 */
	private ServiceConnection mServiceConn;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 課金サービスに接続し、アプリ内課金 v3 が使えるか確認する。
	 * 接続できない場合も結果を通知する。
	 *
	 * @param listener 完了の通知先
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// If asInterface gives null, response keeps its default of 3 (billing
				// unavailable).
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					// A failed remote call reports 6 instead of unavailable, so the listener can
					// tell the two cases apart.
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// Connection callbacks run on the main thread, so setup finishes there and not
				// inside the startSetup call.
				listener.onIabSetupFinished(new IabResult(response, "Setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// With the service cleared, checkPurchasedItem returns null until a new connection
				// arrives.
				mService = null;
			}
		};

		// The package makes the bind intent explicit, which Android requires for bindService on
		// 5.0 and later. The billing test registers its service for exactly this action and
		// package.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// On a refused bind the connection is dropped, so dispose does not unbind a connection
		// that was never made, and the listener is called synchronously with 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/**
	 * 所有している購入情報を取得する。
	 *
	 * @param sku 商品ID
	 * @return 購入情報、所有していない場合 null
	 */
	public IabPurchase checkPurchasedItem(String sku) {
		if (mService == null) {
			return null;
		}
		try {
			// The continuation token is null, so only the first batch of owned purchases is
			// searched.
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				return null;
			}
			List<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			// The item, data and signature lists are parallel. For items ["a","gem100"], sku
			// gem100 gives index 1, and the data and signature at index 1 form the purchase.
			int index = items.indexOf(sku);
			if (index < 0) {
				return null;
			}
			return new IabPurchase(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(index),
					owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(index));
		} catch (RemoteException e) {
			VLLogUtil.logE("getPurchases : ", e);
			return null;
		}
	}

	/**
	 * 購入画面を開始する。結果は requestCode で onActivityResult に届く。
	 *
	 * @param act 結果を受け取るActivity
	 * @param sku 商品ID
	 * @param requestCode リクエストコード
	 * @param payload 購入情報に付ける値
	 * @return 開始できた場合 true
	 */
	public boolean startBuyFlow(Activity act, String sku, int requestCode, String payload) {
		try {
			// The payload travels with the purchase and comes back in its purchase data, where the
			// billing test reads it as developerPayload.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			if (buyIntentBundle.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				return false;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The result arrives in act's onActivityResult under requestCode. An empty fill-in
			// intent and zero flags leave the sender's intent unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return true;
		} catch (Exception e) {
			VLLogUtil.logE("startBuyFlow : ", e);
			return false;
		}
	}

	/**
	 * 購入を消費する。
	 *
	 * @param purchase 購入情報
	 * @param listener 完了の通知先
	 */
	public void startConsumeFlow(IabPurchase purchase, OnConsumeFinishedListener listener) {
		int response;
		try {
			// The purchase is consumed by its token. The listener below is then called
			// synchronously on the calling thread with a message naming the item id.
			response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
		} catch (RemoteException e) {
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getItemId()));
	}

	/**
	 * 課金サービスとの接続を切る。
	 */
	public void dispose() {
		// Unbinds only if a bind succeeded. Both fields are then cleared, so later purchase
		// lookups return null.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
	}
}
