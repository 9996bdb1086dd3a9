/*
 * Shows a push as a popup when it carries both a header and a thumbnail. isShow makes that check
 * on the push intent. show posts showPopup to the main looper, so a service thread can call it.
 * showPopup builds a themed Dialog with a portrait or landscape layout, fills the image, header
 * and body from the intent's extras, and wires two buttons. The start button opens the app's start
 * screen the way the launcher does, and the stop button only closes the popup.
 */
package com.renralia.function;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.application.VLKoiApp;
import com.renralia.define.IVLResource;
import com.renralia.define.VLView;
import com.renralia.util.VLImageUtil;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLStringUtil;

/**
 * リッチプッシュ。見出しとサムネイル番号の付いたプッシュを、通知画像付きのポップアップで表示する。
 */
public class FuncRichPush {

	/**
	 * リッチプッシュのリソース。リソース名は定数名の小文字。
	 */
	private enum RichPushResource implements IVLResource {
		/**
		 * Each resource name is the constant in lowercase, so PUSH_IMAGE looks up push_image.
		 */
		RICHED_PUSH_INFORMATION,
		RICHED_PUSH_INFORMATION_LAND,
		PUSH_IMAGE,
		HEADER_TEXT,
		BODY_TEXT,
		START_BUTTON,
		STOP_BUTTON,
		;

		@Override
		public String getKey() {
			return VLStringUtil.toLowerCase(name());
		}
	}

	/** 見出し */
	private static final String EXTRA_HEADER = "header";

	/** サムネイル番号 */
	private static final String EXTRA_THUMBNAIL = "thumbnail";

	/** 本文 */
	private static final String EXTRA_MESSAGE = "message";

	/** サムネイル画像名の接頭辞 */
	private static final String THUMBNAIL_PREFIX = "thum_push_";

	/** ポップアップのスタイル */
	private static final String STYLE = "AppBaseTheme.CustomDialog";

	/** コンストラクタ */
	private FuncRichPush() {
	}

	/**
	 * リッチプッシュか判定する。
	 * @param context コンテキスト
	 * @param intent 受信したプッシュ
	 * @return 見出しとサムネイル番号があれば true
	 */
	public static boolean isShow(Context context, Intent intent) {
		// An empty string counts as missing. The message extra is not required, so a push without
		// one still shows with an empty body.
		String header = intent.getStringExtra(EXTRA_HEADER);
		String thumbnail = intent.getStringExtra(EXTRA_THUMBNAIL);
		return header != null && header.length() > 0 && thumbnail != null && thumbnail.length() > 0;
	}

	/**
	 * リッチプッシュのポップアップをメインスレッドで表示する。
	 * @param context コンテキスト
	 * @param intent 受信したプッシュ
	 */
	public static void show(final Context context, final Intent intent) {
		// The Dialog and its views have to be created on the main thread, whichever thread
		// received the push.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showPopup(context, intent);
			}
		});
	}

	private static void showPopup(final Context context, Intent intent) {
		VLLogUtil.logMethodStart();
		// The style is looked up by name at runtime in the app's own package, not through a
		// compiled resource id.
		final Dialog dialog = new Dialog(context, context.getResources().getIdentifier(STYLE, "style", context.getPackageName()));
		// The layout is chosen once, from the orientation at the moment of display.
		boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		dialog.setContentView(VLKoiApp.getResourceLayoutId(land ? RichPushResource.RICHED_PUSH_INFORMATION_LAND : RichPushResource.RICHED_PUSH_INFORMATION));

		ImageView image = (ImageView) dialog.findViewById(VLKoiApp.getResourceId(RichPushResource.PUSH_IMAGE));
		// The drawable name is the prefix plus the thumbnail extra: a thumbnail of "3" loads
		// thum_push_3.
		image.setImageResource(VLImageUtil.getDrawableIdFromActivity(THUMBNAIL_PREFIX + intent.getStringExtra(EXTRA_THUMBNAIL)));
		((TextView) dialog.findViewById(VLKoiApp.getResourceId(RichPushResource.HEADER_TEXT))).setText(intent.getStringExtra(EXTRA_HEADER));
		((TextView) dialog.findViewById(VLKoiApp.getResourceId(RichPushResource.BODY_TEXT))).setText(intent.getStringExtra(EXTRA_MESSAGE));

		// 開始ボタンは通知と同じくアプリを起動する
		dialog.findViewById(VLKoiApp.getResourceId(RichPushResource.START_BUTTON)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The extra "notification" marks this launch as coming from the popup, like a
				// start from the notification.
				Intent start = VLView.START.getIntent();
				start.setAction(Intent.ACTION_MAIN);
				start.addCategory(Intent.CATEGORY_LAUNCHER);
				start.putExtra("notification", true);
				// A new task is needed because the context here can be a service rather than an
				// Activity.
				start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(start);
			}
		});
		dialog.findViewById(VLKoiApp.getResourceId(RichPushResource.STOP_BUTTON)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing does nothing else: the app is not started.
				dialog.dismiss();
			}
		});

		// サービスから表示するため、アプリの上に重ねるウィンドウにする
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
		dialog.show();
		VLLogUtil.logMethodEnd();
	}
}
