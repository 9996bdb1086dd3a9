/*
 * Dialog driven by a JSON request from Unity. The constructor stores the title, message, OK and NG
 * texts through VLDialogPref and keeps the Unity object and method to reply to. The getters return
 * fixed VLMessage constants. A button press sends "0" for OK or "1" for NG back to Unity.
 */
package com.renralia.activity.dialog;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.renralia.define.VLMessage;
import com.renralia.define.VLUnityParam;
import com.renralia.dto.VLJSONObject;
import com.renralia.preference.VLDialogPref;
import com.renralia.util.VLLogUtil;

/**
 * Unityから呼び出される特化型ダイアログクラスです。
 *
 */
public class VLUnityDialog extends AbstractVLDialog {

	/** 結果(異常) */
	private static final String RESULT_NG = "1";

	/** 結果(正常) */
	private static final String RESULT_OK = "0";

	/** Unityのオブジェクト名 */
	private String objectName;

	/** Unityのメソッド名 */
	private String methodName;

	public VLUnityDialog(final Activity activity, String json) {
		super(activity);
		VLLogUtil.logD("VLUnityDialog");

		// 情報を示すJSONを解析していく
		VLJSONObject context = VLJSONObject.create(json);
		// Each text is written to VLDialogPref rather than kept in a field, so these calls must
		// finish before show() asks the getters for messages.
		VLDialogPref.setTitle(context.getString(VLUnityParam.DIALOG_TITLE));
		VLDialogPref.setMessage(context.getString(VLUnityParam.DIALOG_MESSAGE));
		VLDialogPref.setOK(context.getString(VLUnityParam.DIALOG_OK));
		VLDialogPref.setNG(context.getString(VLUnityParam.DIALOG_NG));
		objectName = context.getString(VLUnityParam.RETURN_OBJECT_NAME);
		methodName = context.getString(VLUnityParam.RETURN_METHOD_NAME);
	}

	/**
	 * Unityに返却する処理です。
	 * @param result
	 */
	private void sendUnity(String result) {
		VLLogUtil.logMethodStart();

		VLLogUtil.logD("objectName : ", objectName);
		VLLogUtil.logD("methodName : ", methodName);
		VLLogUtil.logD("value : ", result);

		// If either reply name is null or empty, nothing is sent. The dialog is still dismissed by
		// onClick, so the Unity caller gets no answer.
		if (objectName == null || objectName.length() < 1 || methodName == null || methodName.length() < 1) {
			return;
		} else {
			UnityPlayer.UnitySendMessage(objectName, methodName, result);
		}
	}

	@Override
	protected void clickNegative() {
		sendUnity(RESULT_NG);
	}

	@Override
	protected void clickPositive() {
		// Positive maps to RESULT_OK "0" and negative maps to RESULT_NG "1", so Unity must read
		// "0" as OK.
		sendUnity(RESULT_OK);
	}

	@Override
	protected VLMessage getMessage() {
		return VLMessage.DIALOG_MESSAGE;
	}

	@Override
	protected VLMessage getNG() {
		return VLMessage.DIALOG_NG;
	}

	@Override
	protected VLMessage getOK() {
		return VLMessage.DIALOG_OK;
	}

	@Override
	protected VLMessage getTitle() {
		return VLMessage.DIALOG_TITLE;
	}
}
