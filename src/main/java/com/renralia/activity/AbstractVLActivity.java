/*
 * Routes every lifecycle and key callback of an Android activity through overridable hooks,
 * logging around each one. Each on* callback is final: it calls the framework's super method, then
 * the matching hook (create, resume, keyDown and so on). Any Exception from a hook is logged and
 * printed and does not propagate. Subclasses override only the hooks. startActivity launches the
 * target and then finishes this activity, so every screen opened this way replaces the one that
 * opened it.
 */
package com.renralia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renralia.define.VLView;
import com.renralia.util.VLDeviceStrageUtil;
import com.renralia.util.VLLogUtil;

/**
 * [抽象]アクティビティ
 */
public abstract class AbstractVLActivity
	extends Activity
{
	/**
	 * Is true only while startActivity is launching and finishing. It is reset in onCreate and
	 * again after each launch, so a nested call made during that window is dropped.
	 */
	private boolean	activityStartFlag	= false;

	protected void restart() { }
	protected void pause() { }
	protected void resume() { }
	protected void start() { }
	protected void stop() { }
	public void destroy() { }
	protected void newIntent(Intent intent) { }
	protected void windowFocusChanged(boolean hasFocus) { }
	/**
	 * The key hooks call the framework's super methods directly, not the final overrides below, so
	 * the default behaviour cannot recurse back into the hook.
	 */
	protected boolean keyUp(int keyCode, KeyEvent event) { return super.onKeyUp(keyCode, event); }
	protected boolean keyDown(int keyCode, KeyEvent event) { return super.onKeyDown(keyCode, event); }
	protected boolean keyMultiple(int keyCode, int repeatCount, KeyEvent event) { return super.onKeyMultiple(keyCode, repeatCount, event); }
	protected void create(Bundle savedInstanceState) { }
	protected void configurationChanged(Configuration newConfig) { }

	/**
	 * Returns the directory reported by VLDeviceStrageUtil.
	 */
	public String getDataDir_2() {
		return VLDeviceStrageUtil.getDataDir();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		// Every wrapper calls super before the hook, so subclass code always runs after the
		// framework has handled the event.
		super.onConfigurationChanged(newConfig);
		VLLogUtil.logMethodStart(this);
		try {
			configurationChanged(newConfig);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		VLLogUtil.logMethodStart(this);

		try {
			create(savedInstanceState);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		// Cleared after create so that a startActivity call made inside create cannot leave later
		// launches blocked.
		activityStartFlag = false;
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onDestroy() {
		// Because super.onDestroy runs first, a subclass destroy hook cleans up after the
		// framework's own teardown.
		super.onDestroy();
		VLLogUtil.logMethodStart(this);
		try {
			destroy();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Starts as false, so if the hook throws, the key event is reported as not handled.
		boolean ret = false;
		VLLogUtil.logMethodStart(this);
		try {
			ret = keyDown(keyCode, event);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
		return ret;
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		boolean ret = false;
		VLLogUtil.logMethodStart(this);
		try {
			ret = keyMultiple(keyCode, repeatCount, event);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
		return ret;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		VLLogUtil.logMethodStart(this);
		try {
			ret = keyUp(keyCode, event);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
		return ret;
	}

	@Override
	protected final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		VLLogUtil.logMethodStart(this);
		try {
			newIntent(intent);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		VLLogUtil.logMethodStart(this);
		try {
			pause();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onRestart()
	{
		super.onRestart();
		VLLogUtil.logMethodStart(this);
		try {
			restart();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		VLLogUtil.logMethodStart(this);
		try {
			resume();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		VLLogUtil.logMethodStart(this);
		try {
			start();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		VLLogUtil.logMethodStart(this);
		try {
			stop();
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		VLLogUtil.logMethodStart(this);
		try {
			windowFocusChanged(hasFocus);
		} catch (Exception e) {
			VLLogUtil.logMethodError(this);
			handleError(e);
		}
		VLLogUtil.logMethodEnd(this);
	}

	@Override
	public final void startActivity(Intent intent)
	{
		VLLogUtil.logMethodStart(this);
		// While a launch is in progress, a second call does nothing and is not logged as ended.
		if (activityStartFlag == false)
		{
			activityStartFlag = true;
			super.startActivity(intent);
			// Finishing immediately after the launch removes the caller from the back stack.
			finish();
			activityStartFlag = false;
			VLLogUtil.logMethodEnd(this);
		}
	}

	/**
	 * Resolves a VLView to its Intent. A null view is only logged, and a view with no Intent is
	 * ignored, so neither case finishes this activity.
	 */
	public final void startActivity(VLView view)
	{
		if (view == null) {
			VLLogUtil.logD("startActivity : null");
		} else {
			VLLogUtil.logD("startActivity : ", view.name());
			Intent intent = view.getIntent();
			if (intent == null) {
				return;
			}
			startActivity(intent);
		}
	}

	/**
	 * Not final, unlike the lifecycle wrappers, so subclasses may override it. Both startActivity
	 * and billing completion pass through here.
	 */
	@Override
	public void finish()
	{
		VLLogUtil.logMethodStart(this);
		super.finish();
		VLLogUtil.logMethodEnd(this);
	}

	/**
	 * エラー処理
	 * @param e
	 */
	private void handleError(Throwable e) {
		// The error is only printed, and the callback that caught it then completes normally.
		e.printStackTrace();
	}

}
