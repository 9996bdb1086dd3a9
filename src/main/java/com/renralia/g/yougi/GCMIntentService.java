/*
 * Receives GCM push callbacks and turns each received message into on-screen output. The
 * registration, unregistration and error callbacks only log method entry and exit. For a RECEIVE
 * intent, onMessage either passes the intent to FuncRichPush when it reports the push as rich, or
 * forwards the "message" extra to GCMNotificationService for a toast. In both cases it then posts
 * a status-bar notification whose tap opens the start screen.
 */
package com.renralia.g.yougi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.define.VLMessage;
import com.renralia.define.VLResource;
import com.renralia.define.VLView;
import com.renralia.function.FuncRichPush;
import com.renralia.util.VLLogUtil;

public class GCMIntentService extends GCMBaseIntentService {

	static {
		UniWebViewCustomViewActivitya.a();
	}

	// アプリに設定された送信者IDで初期化する
	public GCMIntentService() {
		// The sender ID is read from the application object, so KoiApp.getContext must already
		// return it when the system creates this service.
		super(KoiApp.getContext().getSenderId());
	}

	// Androidアプリがサーバにレジストレーションを完了したときに呼び出される。
	//  - 引数: コンテキスト（アプリケーションのコンテキスト）, GCMレスポンス: レジストレーションID
	@Override
	protected void onRegistered(Context context, String registrationId) {
		VLLogUtil.logMethodStart();

		// ログ出力のみ

		VLLogUtil.logMethodEnd();
	}

	/**
	 * GCM登録が解除されたときに呼び出される。
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		VLLogUtil.logMethodStart();

		// ログ出力のみ

		VLLogUtil.logMethodEnd();
	}

	// メッセージを受信したときに呼び出される。
	@Override
	protected void onMessage(Context context, Intent intent) {
		VLLogUtil.logMethodStart();

		// Only intents whose action equals the GCM RECEIVE action are handled; any other action
		// goes straight to the closing log call.
		if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){

			//送信されたデータ構成部分string取得
			String str_msg = intent.getStringExtra("message");

			//リッチプッシュ判定
			if(FuncRichPush.isShow(getApplicationContext(), intent)){

				//リッチプッシュ表示
				FuncRichPush.show(getApplicationContext(), intent);
			}else{

				//メッセージをトースト表示するサービスを起動
				Intent intent_gcmservise = new Intent(getApplicationContext(), GCMNotificationService.class);
				//データ設定
				intent_gcmservise.putExtra("message", str_msg);
				//サービス起動
				startService(intent_gcmservise);
			}

			//通知マネージャー取得
			NotificationManager notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			//通知アイコン, メッセージ, 通知発生時間
			Notification notification = new Notification(KoiApp.getResourceDrawableId(VLResource.APP_ICON), VLMessage.NOTIFICATION_MESSAGE.getString(), System.currentTimeMillis());

			//再度アプリ起動されるIntent取得
			Intent intent_activity = VLView.START.getIntent();
			// Action MAIN and category LAUNCHER give the intent the same shape as a launcher
			// start, and the "notification" extra marks this launch as coming from the
			// notification.
			intent_activity.setAction(Intent.ACTION_MAIN);
			intent_activity.addCategory(Intent.CATEGORY_LAUNCHER);
			intent_activity.putExtra("notification", true);
			// With request code 0 and flags 0, an earlier PendingIntent for an equal intent is
			// reused. Because notify below always uses the app-name resource id, each new message
			// replaces the previous notification instead of adding another.
			PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent_activity, 0);

			//通知パネルのタイトルと説明文を設定
			notification.setLatestEventInfo(getApplication(), KoiApp.getResourceString(VLResource.APP_NAME), str_msg, pending_intent);

			//通知IDにはアプリ名のリソースIDを使用する
			notification_manager.notify(KoiApp.getResourceStringId(VLResource.APP_NAME), notification);
		}

		VLLogUtil.logMethodEnd();
	}

	/**
	 * GCMで回復不能なエラーが発生したときに呼ばれる。
	 * GCMからのレスポンスとしてエラーIdが引数として渡される。
	 */
	@Override
	protected void onError(Context context, String errorId) {
		VLLogUtil.logMethodStart();

		// ログ出力のみ

		VLLogUtil.logMethodEnd();
	}
}
