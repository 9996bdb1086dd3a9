/*
 * Names of the parameters sent to the server; each name is its constant in lowercase, so ORDER_ID
 * gives order_id.
 */
package com.renralia.define;

import com.renralia.util.VLStringUtil;

/**
 * CGI に送るパラメータ名。パラメータ名は定数名の小文字。
 */
public enum VLCgiParam {
	DLAP_UID,
	ORDER_ID,
	RECEIPT_DATA,
	JSON_SEND_DATA,
	;

	public String getParam() {
		return VLStringUtil.toLowerCase(name());
	}
}
