/*
 * Application subclass of VLKoiApp; its only override returns the fixed string used as the
 * license-verification public key.
 */
package com.renralia.g.yougi;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.application.VLKoiApp;

public class KoiApp extends VLKoiApp {

	static {
		UniWebViewCustomViewActivitya.a();
	}

	@Deprecated
	public KoiApp() {
	}

	//ライセンス検証用の公開鍵
	@Override
	public String getPublicKey() {
		return "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	}
}
