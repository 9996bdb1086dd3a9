/*
 * Posts the CONFIRM_RECEIPT request; any parsed reply counts as success, and a failed connection
 * gives null.
 */
package com.renralia.dao;

import com.renralia.define.VLCgi;
import com.renralia.dto.VLJSONObject;

public class VLConfirmReceiptDao extends AbstractVLCgiDao<Boolean> {

	@Override
	protected Boolean read(VLJSONObject obj) {
		return true;
	}

	@Override
	protected VLCgi getCgi() {
		return VLCgi.CONFIRM_RECEIPT;
	}

}
