package com.renralia.preference;

/**
 * Java 側から Unity 側に表示するダイアログの情報を保持する。
 * 
 */
public class VLDialogPref {

	/** コンストラクタ */
	private VLDialogPref() {
	}

	/**
	 * ダイアログメッセージを取得する。
	 * @return ダイアログメッセージ
	 */
	public static String getMessage() {
		// Every getter here passes an empty string as default, and this class has no clear, so
		// dialog text stays stored until a setter overwrites it.
		return VLPreferenceKey.DIALOG_MESSAGE.loadString("");
	}

	/**
	 * 保存された否定ボタンの表示名を取得する。
	 * @return 否定ボタンの表示名
	 */
	public static String getNG() {
		return VLPreferenceKey.DIALOG_NG.loadString("");
	}

	/**
	 * 保存された肯定ボタンの表示名を取得する。
	 * @return 肯定ボタンの表示名
	 */
	public static String getOK() {
		return VLPreferenceKey.DIALOG_OK.loadString("");
	}

	/**
	 * 保存されたダイアログの題名を取得する。
	 * @return ダイアログの題名
	 */
	public static String getTitle() {
		return VLPreferenceKey.DIALOG_TITLE.loadString("");
	}

	/**
	 * Java 側から Unity 側で表示するダイアログのメッセージを保存する。
	 * @param message Unity 側で表示するダイアログのメッセージ
	 */
	public static void setMessage(String message) {
		// Each field is saved on its own key; setting only some of them leaves the others as
		// previously stored.
		VLPreferenceKey.DIALOG_MESSAGE.save(message);
	}

	/**
	 * Java 側から Unity 側で表示するダイアログの否定ボタンの表示名を保存する。
	 * @param ngName Unity 側で表示するダイアログの否定ボタンの表示名
	 */
	public static void setNG(String ngName) {
		VLPreferenceKey.DIALOG_NG.save(ngName);
	}

	/**
	 * Java 側から Unity 側で表示するダイアログの肯定ボタンの表示名を保存する。
	 * @param okName Unity 側で表示するダイアログの肯定ボタンの表示名
	 */
	public static void setOK(String okName) {
		VLPreferenceKey.DIALOG_OK.save(okName);
	}

	/**
	 * Java 側から Unity 側で表示するダイアログの題名を保存する。
	 * @param title Unity 側で表示するダイアログの題名
	 */
	public static void setTitle(String title) {
		VLPreferenceKey.DIALOG_TITLE.save(title);
	}
}
