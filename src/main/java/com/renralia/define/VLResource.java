/*
 * Keys of resources shared by the app, each the constant in lowercase: FONT_FILE_PATH looks up
 * font_file_path.
 */
package com.renralia.define;

import com.renralia.util.VLStringUtil;

/**
 * アプリ共通のリソース。リソース名は定数名の小文字。
 */
public enum VLResource implements IVLResource {
	/** アプリアイコン(drawable) */
	APP_ICON,
	/** アプリ名(string) */
	APP_NAME,
	/** フォントファイルのパス(string) */
	FONT_FILE_PATH,
	;

	@Override
	public String getKey() {
		return VLStringUtil.toLowerCase(name());
	}
}
