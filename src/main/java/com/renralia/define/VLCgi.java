/*
 * Defines the CGI endpoints as enum constants. All of them share the URL, timeout and retry limit
 * kept in VLCgiPref, and each constant may override getParamMap to supply its request parameters.
 */
package com.renralia.define;

import com.renralia.preference.VLBillingPref;
import com.renralia.preference.VLCgiPref;
import com.renralia.preference.VLUserPref;
import com.renralia.util.VLStringUtil;

import java.util.EnumMap;
import java.util.Map;

public enum VLCgi implements IVLCgi {

	/** 決済結果の確認 */
	CONFIRM_RECEIPT {
		@Override
		public Map<VLCgiParam, Object> getParamMap() {
			// The values are read from preferences on every call, so the map reflects the current
			// uid, order id and receipt.
			Map<VLCgiParam, Object> paramMap = new EnumMap<VLCgiParam, Object>(VLCgiParam.class);
			paramMap.put(VLCgiParam.DLAP_UID, VLUserPref.getDlapUid());
			paramMap.put(VLCgiParam.ORDER_ID, VLBillingPref.getOrdeId());
			paramMap.put(VLCgiParam.RECEIPT_DATA, VLBillingPref.getReceiptData());
			return paramMap;
		}
	};

	@Override
	public Map<VLCgiParam, Object> getParamMap() {
		// This is the default for constants without parameters: an empty map, so createPostParam
		// sends an empty JSON object.
		return new EnumMap<VLCgiParam, Object>(VLCgiParam.class);
	}

	@Override
	public int getTimeout() {
		return VLCgiPref.getTimeout();
	}

	@Override
	public int getRetryLimit() {
		return VLCgiPref.getRetryLimit();
	}

	@Override
	public String getUrl() {
		return VLCgiPref.getUrl();
	}

	@Override
	public String getUrlWithParam() {
		// Appends the parameter map to the shared URL for GET use, as in VLHttpConnect.comfirm.
		return VLStringUtil.concatenateCgiParam(getUrl(), getParamMap());
	}

}
