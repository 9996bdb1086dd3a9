/*
 * Reports a screen tag to AdWords remarketing: tagRemarketing puts the given name in a one-entry
 * map under the screen_name key and passes it, with the fixed conversion ID and the application
 * context, to AdWordsRemarketingReporter.
 */
package com.renralia.util;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.renralia.application.VLKoiApp;

import java.util.HashMap;
import java.util.Map;

/**
 * タグ付けを行うためのクラスです。
 * <br />
 * */
public class VLRemarketingUtil {

	/** 広告のコンバージョンID */
	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";

	/** ラベル名 */
	private static final String SCREEN_NAME_STRING = "screen_name";

	/** コンストラクタ */
	private VLRemarketingUtil() {
	}

	/**
	 * タグ付けを行います。
	 * <br />
	 * @param name ラベル名
	 * */
	public static void tagRemarketing(String name) {
		Map<String, Object> valueParams = new HashMap<String, Object>();
		valueParams.put(SCREEN_NAME_STRING, name);
		AdWordsRemarketingReporter.reportWithConversionId(VLKoiApp.getContext(), CONVERSION_ID, valueParams);
	}
}
