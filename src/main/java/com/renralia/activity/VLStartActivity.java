/*
 * Collects device details into VLUnityPref on every resume and then opens the Unity view. Because
 * of the base startActivity, opening that view finishes this activity. The stored values are the
 * device model, OS release, app version, a terminal key, locale language and country, and a
 * formatted local time. The terminal key joins the subscriber id, device id, serial and Android
 * ID. setAndroidGCM clears a notification when the activity was launched from one, and either
 * registers with GCM or stores an existing token.
 */
package com.renralia.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.application.VLKoiApp;
import com.renralia.define.VLResource;
import com.renralia.define.VLView;
import com.renralia.function.FuncCheckProvide;
import com.renralia.preference.VLUnityPref;
import com.renralia.util.VLLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 初期設定[ACTIVITY]
 */
public class VLStartActivity
	extends AbstractVLActivity
{
	@Override
	public void create(Bundle savedInstanceState) { }

	@Override
	protected void resume()
	{
		// Everything runs from resume, not from create, so it repeats on each resume until the
		// activity is finished.
		init();
	}

	@SuppressLint("SimpleDateFormat")
	public void init()
	{
		// device
		VLUnityPref.setDeviceName(Build.MODEL);
		// android version
		VLUnityPref.setOSVersion(Build.VERSION.RELEASE);
		// app version
		VLUnityPref.setAplliVersion(Integer.toString(VLKoiApp.getAppVersion()));
		// terminalKey
		VLUnityPref.setVid(getTerminalKey());
		// language
		VLUnityPref.setLanguage(Locale.getDefault().getLanguage());
		// country
		VLUnityPref.setCountry(Locale.getDefault().getCountry());

		// current time
		long timeMillis = System.currentTimeMillis();
		Date date = new Date(timeMillis);
		// With the default time zone and a 24-hour clock, the format always gives 19 characters.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		VLUnityPref.setDeviceTime(sdf.format(date));

		// 機能チェック
		initFunction();

		// Starting the view also finishes this activity.
		startActivity(VLView.UNITY);
	}

	@Override
	public void windowFocusChanged(boolean hasFocus) { }

	/**
	 * 機能の初期化
	 */
	private void initFunction()
	{
		// プロビジョン機能チェック
		FuncCheckProvide.exexute(getApplicationContext());
	}

	private String getTerminalKey()
	{
		String imsiStr = null;
		String imeiStr = null;
		String serialStr = null;
		String androidIdStr = null;
		String terminalKey = null;
		// Each identifier stays null if its lookup throws, for example without phone permission.
		// Only the subscriber id lookup prints a stack trace.
		TelephonyManager tMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);

		// IMSI取得
		try {
			imsiStr = tMgr.getSubscriberId();
		} catch (Exception e) {
			VLLogUtil.logMethodError();
			e.printStackTrace();
		}

		// IMEI取得
		try {
			imeiStr = tMgr.getDeviceId();
		} catch (Exception e) {
			VLLogUtil.logMethodError();
		}

		// UUID取得
		try {
			serialStr = android.os.Build.SERIAL;
		} catch (Exception e) {
			VLLogUtil.logMethodError();
		}

		// UUID取得
		try {
			androidIdStr = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			VLLogUtil.logMethodError();
		}

		// Each of the first three parts gains a trailing "_", or becomes "_" alone when null. The
		// Android ID becomes "" when null. For example, parts "A", null, "S", "X" give "A__S_X",
		// and all nulls give "___".
		if (imsiStr == null){
			imsiStr = "_";
		}else {
			imsiStr += "_";
		}

		if (imeiStr == null){
			imeiStr = "_";
		}else {
			imeiStr += "_";
		}

		if (serialStr == null){
			serialStr = "_";
		}else {
			serialStr += "_";
		}

		if (androidIdStr == null){
			androidIdStr = "";
		}

		// Each pair of branches appends the same piece, so the key is always the four parts in a
		// fixed order.
		if (imsiStr == "_"){
			terminalKey = imsiStr + imeiStr;
		}else {
			terminalKey = imsiStr + imeiStr;
		}

		if (imeiStr == "_"){
			terminalKey = terminalKey + serialStr;
		}else {
			terminalKey = terminalKey + serialStr;
		}

		if (serialStr == "_"){
			terminalKey = terminalKey + androidIdStr;
		}else {
			terminalKey = terminalKey + androidIdStr;
		}

		return terminalKey;
	}

	/**
	 * 初期設定
	 */
	protected void setAndroidGCM()
	{
		// プッシュ通知から立ち上げたとき
		if (getIntent().getBooleanExtra("notification", false))
		{
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The notification is cancelled using the APP_NAME resource id as its notification id.
			manager.cancel(VLKoiApp.getResourceStringId(VLResource.APP_NAME));
			VLLogUtil.logD("notification cleared");
		}

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device is not registered yet. The token is stored in VLUnityPref
		// only when an id already exists.
		if (regId.equals(""))
		{
			GCMRegistrar.register(this, VLKoiApp.getContext().getSenderId());
			VLLogUtil.logD("registered now");
		}
		else
		{
			VLUnityPref.setDeviceToken(regId);
			VLLogUtil.logD("Already registered");
		}

		VLLogUtil.logD("regId : ", regId);
		// Called after registration setup, not from an activity destroy callback.
		GCMRegistrar.onDestroy(this);
	}
}
