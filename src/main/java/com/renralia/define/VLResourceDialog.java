/*
 * Resource names of the dialog's layout and its view ids, each the constant in lowercase:
 * LAYOUT_TEXT gives layout_text.
 */
package com.renralia.define;

import com.renralia.util.VLStringUtil;

/**
 * ダイアログのリソース。リソース名は定数名の小文字。
 */
public enum VLResourceDialog implements IVLResource {
	/** ダイアログのレイアウト(layout) */
	DIALOG,
	/** ダイアログのルート(id) */
	LAYOUT_DIALOG,
	/** メッセージ表示(id) */
	LAYOUT_TEXT,
	;

	@Override
	public String getKey() {
		return VLStringUtil.toLowerCase(name());
	}
}
