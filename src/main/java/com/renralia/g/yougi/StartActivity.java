/*
 * Start activity on VLStartActivity: create defers to the superclass, and init calls setAndroidGCM
 * before super.init, so GCM registration begins ahead of the inherited initialization.
 */
package com.renralia.g.yougi;

import android.os.Bundle;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.activity.VLStartActivity;

public class StartActivity extends VLStartActivity {

	static {
		UniWebViewCustomViewActivitya.a();
	}

	@Override
	public void create(Bundle savedInstanceState) {
		super.create(savedInstanceState);
	}


	//---------------------------------
	// 初期化処理
	//---------------------------------
	@Override
	public void init() {

		/*
		 * GCM登録
		 */
		setAndroidGCM();

		// スーパークラス処理
		super.init();
	}
}
