/*
 * Runs one in-app purchase requested by Unity and reports success or failure back to it. create
 * copies the request parameters into preference stores. resume starts billing setup once. The flow
 * then either resumes an owned, unconsumed item or asks the start URL for a purchase id and opens
 * the buy flow. The purchase data and signature from onActivityResult are posted to the finish
 * URL. If the server reports the item as granted, the item is consumed. Data moves between steps
 * through VLBillingPref, not through fields. Every ending goes through billingBack, which messages
 * Unity, clears VLBillingPref and finishes.
 */
package com.renralia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.renralia.billing.HttpPostHandler;
import com.renralia.billing.HttpPostTask;
import com.renralia.billing.IabHelper;
import com.renralia.billing.IabPurchase;
import com.renralia.billing.IabResult;
import com.renralia.define.VLUnityParam;
import com.renralia.dto.VLJSONObject;
import com.renralia.preference.VLBillingPref;
import com.renralia.preference.VLCgiPref;
import com.renralia.preference.VLUserPref;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLSecurityUtil;
import com.renralia.util.VLStringUtil;

/**
 * 課金[ACTIVITY]
 */
public class VLBillingActivity
	extends AbstractVLActivity
{
	/** Billingリクエスト */
	public static final int ACTION_CHARGE_REQUEST =1;

	private ProgressDialog	_progressDialog	= null;
	/**
	 * Set to true once setup finishes, so later resumes, such as returning from the purchase
	 * screen, do not create a second helper.
	 */
	private boolean			_setUpFlag;
	private boolean			_responseFlag;
	/**
	 * Created in setupBilling. It is disposed of and nulled in destroy.
	 */
	private IabHelper		_billingHelper	= null;

	/**
	 * 各種状態付与
	 * @param bundle
	 */
	@Override
	protected void create(Bundle bundle)
	{
		// 初期化
		_setUpFlag = false;
		_responseFlag = false;

		// Unityパラメータ取得
		VLJSONObject param = VLJSONObject.create(getIntent().getStringExtra(VLUnityParam.PUT_EXTRA_UNITY_DATA.getParam()));

		// 課金パラメータ付与
		VLUserPref.setDlapUid(param.getString(VLUnityParam.DLAP_UID));
		// Product number, Unity callback target and both URLs must be stored here before resume,
		// because every later step reads them back from the preference stores.
		VLBillingPref.setProductNumber(param.getString(VLUnityParam.PRODUCT_NUMBER));
		VLBillingPref.setReturnObjectName(param.getString(VLUnityParam.RETURN_OBJECT_NAME));
		VLBillingPref.setReturnMethodName(param.getString(VLUnityParam.RETURN_METHOD_NAME));
		VLCgiPref.setUrlStart(param.getString(VLUnityParam.URL_START));
		VLCgiPref.setUrl(param.getString(VLUnityParam.URL));
		VLLogUtil.logD("FromUnity : "+param.toString());
	}

	/**
	 * 終了時処理
	 */
	@Override
	public void destroy()
	{
		if (_billingHelper != null) {
			_billingHelper.dispose();
		}
		_billingHelper = null;
	}

	/**
	 * 課金情報処理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		VLLogUtil.logMethodStart();
		super.onActivityResult(requestCode, resultCode, data);

		// 結果 (0:成功, 1:ユーザキャンセル, 7:購入済み)
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

		// When the RESPONSE_CODE extra is missing, it defaults to 0 and takes the success path.
		// Code 1 reports false to Unity without a dialog. Any other code shows an error dialog
		// whose OK also reports false.
		if (responseCode == 0
			|| responseCode == 7)
		{
			// If the code is 0 or 7 but the request code differs, nothing happens and the activity
			// stays open.
			if (ACTION_CHARGE_REQUEST == requestCode)
			{
				VLBillingPref.setPurchaseData(data.getStringExtra("INAPP_PURCHASE_DATA"));
				VLBillingPref.setSignatureData(data.getStringExtra("INAPP_DATA_SIGNATURE"));

				// 念のため
				if (VLBillingPref.getPurchaseData() == null || VLBillingPref.getSignatureData() == null
					|| VLBillingPref.getPurchaseData().length()==0 || VLBillingPref.getSignatureData().length()==0) {
					// 想定外のエラー
					showErrorDialog("エラー", "購入処理がキャンセルされました");
				} else {
					// The data and signature just stored are what postFinishApi sends.
					postFinishApi();
				}
			}
		}
		else if (responseCode == 1) {
			billingBack(false);
		}
		else {
			// 課金キャンセル
			showErrorDialog("エラー", "購入処理がキャンセルされました");
		}
		VLLogUtil.logMethodEnd();
	}

	/**
	 * 状態付与
	 */
	@Override
	protected void resume()
	{
		// The framework calls resume on every onResume. The flags stop the flow from restarting.
		if (_setUpFlag || _responseFlag) { return; }
		setupBilling();
	}

	/**
	 * 各種fin処理
	 */
	private void postFinishApi()
	{
		VLLogUtil.logMethodStart();

		// The response is decoded with VLSecurityUtil before JSON parsing. For example, result
		// "true" with give_status 0 shows ERROR:207, while give_status 1 starts consuming.
		HttpPostHandler handler = new HttpPostHandler()
		{
			@Override
			public void onPostFailed(String errorMsg)
			{
				showErrorDialog("エラー", errorMsg);
			}

			@Override
			public void onPostSuccess(String response)
			{
				VLLogUtil.logD("PostFinishResuponse : ",response);
				response = VLSecurityUtil.decode(response);
				VLJSONObject json = VLJSONObject.create(response);
				boolean result = json.getStringToBoolean("result");
				if (result != true) {
					showErrorDialog("エラー", "予期せぬエラーが発生しました。ERROR:203");
					return;
				}
				// 付与結果
				int status = json.getInt("give_status");
				if (status <= 0) {
					showErrorDialog("エラー", "予期せぬエラーが発生しました。ERROR:207");
					return;
				}
				VLLogUtil.logD("startConsumeFlow : ",status);
				startConsumeFlow();
			}
		};

		VLLogUtil.logD("getUrl : ",VLCgiPref.getUrl());
		VLLogUtil.logD("purchase_data : ",VLBillingPref.getPurchaseData());
		VLLogUtil.logD("signature_data : ",VLBillingPref.getSignatureData());

		// Sends dlap_uid and the stored purchase data and signature, so the preference stores must
		// already be filled, either by onActivityResult or by startBuyFlow.
		HttpPostTask task = new HttpPostTask(this, VLCgiPref.getUrl(), handler, true);
		// ユーザID
		task.addPostParam("dlap_uid", VLUserPref.getDlapUid());
		// 購入データ
		task.addPostParam("purchase_data", VLBillingPref.getPurchaseData());
		// サイン
		task.addPostParam("signature_data", VLBillingPref.getSignatureData());
		task.execute();

		VLLogUtil.logMethodEnd();
	}

	/**
	 * 各種初期処理
	 */
	private void postStartApi()
	{
		VLLogUtil.logMethodStart();
		// The returned purchase_id is passed to the helper's startBuyFlow. The outcome arrives in
		// onActivityResult with request code ACTION_CHARGE_REQUEST.
		HttpPostHandler handler = new HttpPostHandler()
		{
			@Override
			public void onPostFailed(String errorMsg)
			{
				showErrorDialog("エラー", errorMsg);
			}

			@Override
			public void onPostSuccess(String response)
			{
				VLLogUtil.logD("PostStartResuponse : ",response);

				response = VLSecurityUtil.decode(response);
				VLJSONObject json = VLJSONObject.create(response);
				boolean result = json.getStringToBoolean("result");
				if (result != true) {
					showErrorDialog("エラー", "予期せぬエラーが発生しました。ERROR:202");
					return;
				}
				String purchaseID = json.getString("purchase_id");
				if (!_billingHelper.startBuyFlow(VLBillingActivity.this, VLBillingPref.getProductNumber(), ACTION_CHARGE_REQUEST, purchaseID)) {
					showErrorDialog("エラー", "購入処理が失敗しました");
				}
			}
		};
		VLLogUtil.logD("getUrlStart : ",VLCgiPref.getUrlStart());
		HttpPostTask task = new HttpPostTask(this, VLCgiPref.getUrlStart(), handler, true);
		task.addPostParam("dlap_uid", VLUserPref.getDlapUid());
		task.execute();

		VLLogUtil.logMethodEnd();
	}

	/**
	 * ProgressDialog表示し、課金サービス接続
	 */
	private void setupBilling()
	{
		VLLogUtil.logMethodStart();

		// The spinner stays up until setup finishes, and is cancelled in the setup callback.
		_progressDialog = new ProgressDialog(this);
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage("処理中・・・");
		_progressDialog.show();

		// services生成
		_billingHelper = new IabHelper(this);

		// リスナー生成
		_billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				VLLogUtil.logMethodStart();
				// Marks setup as done before continuing, so a resume that happens during the buy
				// flow is ignored.
				_setUpFlag = true;
				_progressDialog.cancel();
				startBuyFlow();
				VLLogUtil.logMethodEnd();
			}
		});
		VLLogUtil.logMethodEnd();
	}

	/**
	 * 前回中断処理再開dialog表示
	 */
	private void showContinueDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("確認");
		builder.setMessage("前回中断した処理を再開します。");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				postFinishApi();
			}
		});
		// A non-cancelable dialog leaves OK as the only exit, which always posts the stored data
		// to the finish URL.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 購入処理開始
	 */
	private void startBuyFlow()
	{
		VLLogUtil.logMethodStart();

		// 前回購入されているか
		IabPurchase purchase = _billingHelper.checkPurchasedItem(VLBillingPref.getProductNumber());
		// A non-null result means an earlier purchase of this product was not consumed. Its data
		// is stored so the finish and consume steps can reuse it.
		if (purchase != null) {
			VLLogUtil.logD("Purchase", purchase.getPurchaseData());
			VLBillingPref.setPurchaseData(purchase.getPurchaseData());
			VLBillingPref.setSignatureData(purchase.getSignatureData());
			showContinueDialog();
		} else {
			postStartApi();
		}
		VLLogUtil.logMethodEnd();
	}

	/**
	 * 購入後共通処理
	 */
	public void startConsumeFlow()
	{
		VLLogUtil.logMethodStart();
		try {
			// Rebuilds the purchase from the stored data and signature. Any exception while
			// building or consuming shows ERROR:205.
			IabPurchase purchase = new IabPurchase(VLBillingPref.getPurchaseData(),VLBillingPref.getSignatureData());
			_billingHelper.startConsumeFlow(purchase, mConsumeFinishedListener);
		}
		catch (Exception e) {
			showErrorDialog("エラー", "予期せぬエラーが発生しました。ERROR:205");
		}

		VLLogUtil.logMethodEnd();
	}

	/**
	 * Consume failure shows ERROR:206, whose OK reports false. Success reports true to Unity.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(IabPurchase purchase, IabResult result)
		{
			VLLogUtil.logMethodStart();
			if (result.isFailure()) {
				showErrorDialog("エラー", "予期せぬエラーが発生しました。ERROR:206");
			} else {
				billingBack(true);
			}
			VLLogUtil.logMethodEnd();
		}
	};

	public void showSuccessDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("購入成功");
		builder.setMessage("購入しました。");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				billingBack(true);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Whatever the message, pressing OK reports false to Unity and closes the activity.
	 */
	public void showErrorDialog(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				billingBack(false);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 購入処理反映
	 * @param result
	 */
	public void billingBack(boolean result)
	{
		VLLogUtil.logD("returnObject : ",VLBillingPref.getReturnObjectName());
		VLLogUtil.logD("returnMethod : ",VLBillingPref.getReturnMethodName());
		// Sends "result" converted by VLStringUtil to the Unity object and method stored in
		// create. They are read before clear wipes them.
		UnityPlayer.UnitySendMessage(VLBillingPref.getReturnObjectName(), VLBillingPref.getReturnMethodName(), VLStringUtil.convertBooleanToString(result));
		VLBillingPref.clear();
		finish();
	}
}
