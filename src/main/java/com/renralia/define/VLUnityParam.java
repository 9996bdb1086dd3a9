/*
 * Keys read from the JSON that Unity sends, each the constant in lowercase. RETURN_OBJECT_NAME
 * reads return_object_name, which the billing test sends as "Shop".
 */
package com.renralia.define;

import com.renralia.util.VLStringUtil;

/**
 * Unity から渡される JSON のキー。キーは定数名の小文字。
 */
public enum VLUnityParam {
	PUT_EXTRA_UNITY_DATA,
	DLAP_UID,
	PRODUCT_NUMBER,
	RETURN_OBJECT_NAME,
	RETURN_METHOD_NAME,
	URL_START,
	URL,
	DISK_SPACE_BORDER,
	PACKAGE_NAME,
	LOG,
	DIALOG_TITLE,
	DIALOG_MESSAGE,
	DIALOG_OK,
	DIALOG_NG,
	LOADING_MESSAGE,
	SCREEN_NAME,
	;

	public String getParam() {
		return VLStringUtil.toLowerCase(name());
	}
}
