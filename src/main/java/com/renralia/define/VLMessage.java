/*
 * Message keys whose getString looks up the string resource named by getKey through VLKoiApp. The
 * four DIALOG_ constants instead return the values stored by VLDialogPref. getKey lowercases the
 * constant and adds "_en" unless the device language equals the "language" resource. For example,
 * on a device whose language differs, ALERT_TYPE_ERROR_MSG reads "alert_type_error_msg_en".
 * LANGUAGE is its own resource with a fixed key, so reading it never gets the suffix.
 */
package com.renralia.define;

import com.renralia.application.VLKoiApp;
import com.renralia.preference.VLDialogPref;
import com.renralia.util.VLStringUtil;

import java.util.Locale;

/**
 * 表示するメッセージ。
 * リソースの文字列は端末の言語が language と違うとき、英語(_en)のものを使う。
 */
public enum VLMessage implements IVLResource {
	NOTIFICATION_MESSAGE,
	ALERT_TYPE_ERROR_MSG,
	ALERT_TYPE_CONNECT_ERROR_MSG,
	ALERT_TYPE_STRAGE_FULL_ERROR_MSG,
	ALERT_TYPE_DESTROY_IMG_MSG,
	SD_CARD_STATE_ERROR,
	DEBUG_CHECK_MSG,
	DIALOG_TITLE {
		@Override
		public String getString() {
			return VLDialogPref.getTitle();
		}
	},
	DIALOG_MESSAGE {
		@Override
		public String getString() {
			return VLDialogPref.getMessage();
		}
	},
	DIALOG_OK {
		@Override
		public String getString() {
			return VLDialogPref.getOK();
		}
	},
	DIALOG_NG {
		@Override
		public String getString() {
			return VLDialogPref.getNG();
		}
	},
	;

	/** リソースの言語 */
	private static final IVLResource LANGUAGE = () -> "language";

	@Override
	public String getKey() {
		String key = VLStringUtil.toLowerCase(name());
		// Compared on every call, so a language change takes effect on the next lookup without any
		// cached key.
		if (Locale.getDefault().getLanguage().equals(VLKoiApp.getResourceString(LANGUAGE))) {
			return key;
		}
		return key + "_en";
	}

	/**
	 * メッセージを取得する。
	 * @return メッセージ
	 */
	public String getString() {
		return VLKoiApp.getResourceString(this);
	}
}
