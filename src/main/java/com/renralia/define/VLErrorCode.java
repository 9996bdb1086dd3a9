/*
 * Error codes, each pairing a user message, a message shown in debuggable builds, and whether a
 * report is sent.
 */
package com.renralia.define;

import com.renralia.application.VLKoiApp;

public enum VLErrorCode {
	/**
	 * CGI
	 */
	// 接続先CGIアドレス異常
	E1001(VLMessage.ALERT_TYPE_ERROR_MSG, true),
	// リクエスト パラメータが不正な場合
	E1002(VLMessage.ALERT_TYPE_ERROR_MSG, true),
	// サーバーエラー
	E1004(VLMessage.ALERT_TYPE_ERROR_MSG, true),
	/**
	 * アプリ内容量関連
	 */
	// ストレージ容量異常
	E2002(VLMessage.ALERT_TYPE_STRAGE_FULL_ERROR_MSG, true),
	// 外部ストレージ状態異常
	E2004(VLMessage.SD_CARD_STATE_ERROR, (VLView) null, false),
	/**
	 * ダウンロード、接続関連
	 */
	// 接続エラー
	E3000(VLMessage.ALERT_TYPE_CONNECT_ERROR_MSG, true),
	// 正常に通信ができませんでした
	W3002(null, VLMessage.DEBUG_CHECK_MSG, false),
	/**
	 * その他、デバッグ
	 */
	// 対応機種以外
	W3003(null, false),
	/**
	 * テクスチャー破棄
	 */
	// テクスチャー破棄 予期しない状態が発生 パレットハンドルが無い
	W5001(VLMessage.ALERT_TYPE_DESTROY_IMG_MSG, true),
	// テクスチャー破棄 予期しない状態が発生 指定されたキーが無い
	W5002(VLMessage.ALERT_TYPE_DESTROY_IMG_MSG, true),
	/**
	 * 共通
	 */
	E9999(VLMessage.ALERT_TYPE_ERROR_MSG, true),
	;

	private VLMessage message;
	private VLMessage debugMessage;
	private boolean sendReportFlag;

	/**
	 * Every other constructor ends here; message and debugMessage may each be null, as W3002 and
	 * W3003 show.
	 */
	private VLErrorCode(VLMessage message, VLMessage debugMessage, boolean sendReportFlag) {
		this.message = message;
		this.debugMessage = debugMessage;
		this.sendReportFlag = sendReportFlag;
	}

	/**
	 * The VLView argument is never used; casting null to VLView, as E2004 does, selects this
	 * overload instead of the two-message one, and message then serves as both messages.
	 */
	private VLErrorCode(VLMessage message, VLView dmmy, boolean sendReportFlag) {
		this(message, message, sendReportFlag);
	}

	/**
	 * The two-argument form reuses message as the debug message, so W3003 has null for both.
	 */
	private VLErrorCode(VLMessage message, boolean sendReportFlag) {
		this(message, message, sendReportFlag);
	}

	/**
	 * Debuggable builds get debugMessage; for W3002, a normal build gets null while a debuggable
	 * one gets DEBUG_CHECK_MSG.
	 */
	public VLMessage getMessage() {
		//デバッガブルの場合はデバッグメッセージ出力する
		if (VLKoiApp.isDebuggable()) {
			return debugMessage;
		}
		return message;
	}

	public boolean isSendReportFlag() {
		return sendReportFlag;
	}

}
