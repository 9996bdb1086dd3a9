/*
 * Activity that extends the UniWebView Android plugin and exposes public methods that Unity calls
 * by name, most taking a JSON string parsed with VLJSONObject. Query methods compute a boolean and
 * reply asynchronously through UnityPlayer.UnitySendMessage to the object and method named in the
 * JSON's return fields, so each request carries its own reply target. Work that creates views or
 * tasks (the still download and the dialog) is posted to the UI thread, and the bridge call
 * returns before it runs. The lifecycle and key overrides only bracket the superclass call with
 * start and end logging.
 */
package com.renralia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;

import com.onevcat.uniwebview.AndroidPlugin;
import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.unity3d.player.UnityPlayer;
import com.renralia.activity.dialog.VLUnityDialog;
import com.renralia.activity.task.VLSaveStillTask;
import com.renralia.define.VLUnityParam;
import com.renralia.dto.VLJSONObject;
import com.renralia.util.VLDeviceStrageUtil;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLMemoryUtil;
import com.renralia.util.VLRemarketingUtil;
import com.renralia.util.VLStringUtil;

/**
 * ユニティに特化したアクティビティクラス
 *
 */
public class VLUnityActivity extends AndroidPlugin {

	static {
		// A static initializer, so this call runs once when the class is initialized, before any
		// instance exists.
		UniWebViewCustomViewActivitya.a();
	}

	/**
	 * 空きディスク容量判定処理
	 * @param json JSON
	 */
	public void checkEmptyDiskSpace(String json) {
		VLLogUtil.logMethodStart();

		VLJSONObject context = VLJSONObject.create(json);
		// The border is read from the same JSON as the reply target. The reply is the string form
		// of checkLowMemory(border), so its sense follows that utility rather than this method's
		// name.
		int border = context.getInt(VLUnityParam.DISK_SPACE_BORDER);
		UnityPlayer.UnitySendMessage(context.getString(VLUnityParam.RETURN_OBJECT_NAME),
				context.getString(VLUnityParam.RETURN_METHOD_NAME),
				VLStringUtil.convertBooleanToString(VLMemoryUtil.checkLowMemory(border)));

		VLLogUtil.logMethodEnd();
	}

	/**
	 * アプリの権限チェック
	 * @param json
	 */
	public void checkStartPermission(String json) {
		VLLogUtil.logMethodStart();

		// 権限の確認状態判定処理
		boolean check = true;
		// Below API 23 (M), permissions are granted at install time, so check stays true without
		// asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Both permissions must be granted; if either one is missing, the reply is false. The
			// comparison is != PERMISSION_GRANTED because PermissionChecker can also return an
			// app-op denial, which has to count as missing.
			if (PermissionChecker.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PermissionChecker.PERMISSION_GRANTED
					|| PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
				check = false;
			}
		}

		// The permission result does not depend on the JSON; the JSON only supplies where to send
		// it.
		VLJSONObject context = VLJSONObject.create(json);
		UnityPlayer.UnitySendMessage(context.getString(VLUnityParam.RETURN_OBJECT_NAME),
				context.getString(VLUnityParam.RETURN_METHOD_NAME),
				VLStringUtil.convertBooleanToString(check));

		VLLogUtil.logMethodEnd();
	}

	/**
	 * 外部保存権限チェック
	 * @param json
	 */
	public void checkStillPermission(String json) {
		VLLogUtil.logMethodStart();

		// 静止画保存用の権限チェック処理
		boolean check = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only WRITE_EXTERNAL_STORAGE is checked here, since saving a still needs nothing
			// else.
			if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
				check = false;
			}
		}

		VLJSONObject context = VLJSONObject.create(json);
		UnityPlayer.UnitySendMessage(context.getString(VLUnityParam.RETURN_OBJECT_NAME),
				context.getString(VLUnityParam.RETURN_METHOD_NAME),
				VLStringUtil.convertBooleanToString(check));

		VLLogUtil.logMethodEnd();
	}

	/**
	 * 静止画ダウンロード
	 * @param json
	 */
	public void downloadStill(final String json) {
		VLLogUtil.logMethodStart();

        // The Runnable takes this call's json, so a bridge call that arrives before it runs doesn't
        // change the request the task gets.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VLSaveStillTask task = new VLSaveStillTask(VLUnityActivity.this, json);
				task.execute();
			}
        });

		// This end log is written right after the Runnable is posted, so it does not mark the end
		// of the download.
		VLLogUtil.logMethodEnd();
	}

	/**
	 * データディレクトリ取得処理
	 */
	public String getDataDir_2() {
		// Unlike the other bridge methods, this returns its value directly instead of replying
		// through UnitySendMessage.
		return VLDeviceStrageUtil.getDataDir();
	}

	/**
	 * 指定パッケージがインストールされているかを返します。
	 * @param json
	 */
	public void isPossiveAppli(String json) {
		VLLogUtil.logMethodStart();

		VLJSONObject context = VLJSONObject.create(json);
		String packageName = context.getString(VLUnityParam.PACKAGE_NAME);
		String objectName = context.getString(VLUnityParam.RETURN_OBJECT_NAME);
		String methodName = context.getString(VLUnityParam.RETURN_METHOD_NAME);

		boolean check = true;
		try {
			// The returned info is discarded. Only whether the lookup throws matters;
			// GET_META_DATA just asks for metadata that is never read.
			this.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundExceptionが発生する場合は、check=falseで問題ない
			check = false;
		}
		// The object and method names were read before the lookup, so a missing package still gets
		// its false reply.
		UnityPlayer.UnitySendMessage(objectName,
				methodName, VLStringUtil.convertBooleanToString(check));

		VLLogUtil.logMethodEnd();
	}

	/**
	 * ログ出力処理
	 */
	public void log(String json) {
		// Unlike the other bridge methods, this one does not log start and end.
		VLJSONObject context = VLJSONObject.create(json);
		// The LOG field is passed to logD as is, with no formatting.
		VLLogUtil.logD(context.getString(VLUnityParam.LOG));
	}

	/**
	 * This and each override below only wrap the superclass call in start and end logs, so the
	 * parent activity keeps its own behavior.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	VLLogUtil.logMethodStart();
        super.onConfigurationChanged(newConfig);
    	VLLogUtil.logMethodEnd();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		VLLogUtil.logMethodStart();
		super.onCreate(savedInstanceState);
		VLLogUtil.logMethodEnd();
	}

	@Override
	public void onDestroy() {
		VLLogUtil.logMethodStart();
		super.onDestroy();
		VLLogUtil.logMethodEnd();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	VLLogUtil.logMethodStart();
    	// The superclass result is kept and returned unchanged, so the logging does not change
    	// whether the key event counts as consumed.
    	boolean result = super.onKeyDown(keyCode, event);
    	VLLogUtil.logMethodEnd();
    	return result;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    	VLLogUtil.logMethodStart();
    	boolean result = super.onKeyMultiple(keyCode, repeatCount, event);
    	VLLogUtil.logMethodEnd();
    	return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	VLLogUtil.logMethodStart();
    	boolean result = super.onKeyUp(keyCode, event);
    	VLLogUtil.logMethodEnd();
    	return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	VLLogUtil.logMethodStart();
    	super.onNewIntent(intent);
    	VLLogUtil.logMethodEnd();
    }

	@Override
	public void onPause() {
		VLLogUtil.logMethodStart();
		super.onPause();
		VLLogUtil.logMethodEnd();
	}

	@Override
	public void onRestart() {
		VLLogUtil.logMethodStart();
		super.onRestart();
		VLLogUtil.logMethodEnd();

	}

	@Override
	public void onResume() {
		VLLogUtil.logMethodStart();
		super.onResume();
		VLLogUtil.logMethodEnd();
	}

	@Override
	public void onStart() {
		VLLogUtil.logMethodStart();
		super.onStart();
		VLLogUtil.logMethodEnd();
	}

	@Override
	public void onStop() {
		VLLogUtil.logMethodStart();
		super.onStop();
		VLLogUtil.logMethodEnd();
	}

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	VLLogUtil.logMethodStart();
    	super.onWindowFocusChanged(hasFocus);
    	VLLogUtil.logMethodEnd();
	}

	/**
	 * ダイアログ表示処理
	 * @param json
	 */
	public void showDialog(final String json) {
		VLLogUtil.logMethodStart();

        // The dialog is built and shown on the UI thread. As in downloadStill, it takes this call's
        // json.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Constructing the dialog parses the JSON and stores its texts; show() then builds
		        // and displays it. Both steps stay inside this Runnable so they run on the UI
		        // thread.
		        VLUnityDialog dialog = new VLUnityDialog(VLUnityActivity.this, json);
		        dialog.show();
			}
        });

		VLLogUtil.logMethodEnd();
	}

	/**
	 * Remarketingタグを送信する
	 */
	public void tagRemarketing(String json) {
		VLLogUtil.logMethodStart();

		VLJSONObject context = VLJSONObject.create(json);
		String name = context.getString(VLUnityParam.SCREEN_NAME);
		// Only the SCREEN_NAME field is forwarded, and no reply goes back to Unity.
		VLRemarketingUtil.tagRemarketing(name);

		VLLogUtil.logMethodEnd();
	}
}
