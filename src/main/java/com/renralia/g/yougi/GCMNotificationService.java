/*
 * Service that shows the "message" extra of its start intent as a long toast and then stops
 * itself; a null intent or an empty or missing message shows nothing.
 */
package com.renralia.g.yougi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

//受信メッセージをトースト表示するサービスクラス
public class GCMNotificationService extends Service{

	static {
		UniWebViewCustomViewActivitya.a();
	}

	/***************************************************************
	 * コンストラクタ
	 ***************************************************************/
	public GCMNotificationService() {
	}

	/***************************************************************
	 * publicメソッド
	 ***************************************************************/

	//バインドには対応しない
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	//メッセージサービス実行
	//-----	引数		Intent, メッセージparam, 現在のサービスのID
	//-----	戻り値	startparam
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Every branch returns the superclass result, so the restart mode is whatever
		// Service.onStartCommand picks. Only the toast branch calls stopSelf(startId), which stops
		// the service only when startId is the latest start request, so a newer start keeps it
		// running.
		int int_ret;

		//送信データnull判定
		if(intent == null) {
			//送信データnullの場合
			int_ret = super.onStartCommand(intent, flags, startId);
		}else{
			//送信データ取得
			String str_msg = intent.getStringExtra("message");
			//空文字判定
			if(str_msg == null || "".equals(str_msg)){
				//メッセージが空の場合
				int_ret = super.onStartCommand(intent, flags, startId);
			}else{

				//トースト作成と表示
				Toast.makeText(getApplicationContext(), str_msg, Toast.LENGTH_LONG).show();

				//------	サービス終了
				//最後に起動したID取得して、サービスIDが一致したら終了
				stopSelf(startId);

				//起動時の処理を継承
				int_ret = super.onStartCommand(intent, flags, startId);
			}
		}

		return  int_ret;
	}
}
