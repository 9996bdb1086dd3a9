package com.renralia.preference;

/**
 * ユーザーに対して一意である値を保持する。
 * 
 */
public class VLUserPref {

	/** コンストラクタ */
	private VLUserPref() {
	}

	/** 
	 * DeNA LAP のユーザーを一意に識別するUIDを取得する。
	 * @return DeNA LAP の UID
	 */
	public static String getDlapUid() {
		// An empty string is passed as default, and this class offers no clear for the UID.
		return VLPreferenceKey.DLAP_UID.loadString("");
	}

	/** 
	 * DeNA LAP のUIDを保存する。
	 * @param dlapUid DeNA LAP の UID
	 */
	public static void setDlapUid(String dlapUid) {
		VLPreferenceKey.DLAP_UID.save(dlapUid);
	}
}
