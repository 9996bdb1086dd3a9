/*
 * Screen types, each mapped to its Activity class. A static map, filled when the enum initialises,
 * lets callers look up a screen by its lowercase name. getIntent builds a launch Intent from the
 * application context, and getKey gives the resource key. getViewClassByName loads a class whose
 * name is read from resources with the constant as the resource.
 */
package com.renralia.define;

import android.app.Activity;
import android.content.Intent;

import com.renralia.activity.AbstractVLActivity;
import com.renralia.activity.VLBillingActivity;
import com.renralia.activity.VLUnityActivity;
import com.renralia.application.VLKoiApp;
import com.renralia.exception.VLRuntimeException;
import com.renralia.g.yougi.StartActivity;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLStringUtil;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 画面種別を定義したEnum。
 * view.xmlで定義したクラスを取得するためのメソッドも定義しています。
 */
public enum VLView implements IVLResource {
	START {
		@Override
		public Class<? extends Activity> getViewClass() {
			return StartActivity.class;
		}
	},
	/* ビリング */
	BILLING {
		@Override
		public Class<? extends Activity> getViewClass() {
			return VLBillingActivity.class;
		}
	},
	UNITY {
		@Override
		public Class<? extends Activity> getViewClass() {
			return VLUnityActivity.class;
		}
	},
	;

	/**
	 * LinkedHashMap keeps the declaration order that EnumSet.allOf iterates in.
	 */
	private static final Map<String, VLView> map = new LinkedHashMap<String, VLView>();

	static {
		Iterator<VLView> it = EnumSet.allOf(VLView.class).iterator();
		while (it.hasNext()) {
			VLView target = it.next();
			// This static block runs after every constant has been constructed, so each name field
			// is already set here.
			map.put(target.name, target);
		}
	}

	public static VLView getActivityByName(String viewName) {
		// The lookup uses the lowercase name, so "billing" finds BILLING while "BILLING" gives
		// null.
		return map.get(viewName);
	}

	private String name;

	/**
	 * All constants use this constructor, so name is the lowercased constant name, for example
	 * "unity".
	 */
	private VLView() {
		name = VLStringUtil.toLowerCase(name());
	}

	private VLView(String viewName) {
		name = viewName;
	}

	public Intent getIntent() {
		return new Intent(VLKoiApp.getContext(), getViewClass());
	}

	@Override
	public String getKey() {
		// The key is "view_" plus the lowercased constant name, for example view_billing, and is
		// built apart from the name field.
		return "view_" + VLStringUtil.toLowerCase(name());
	}

	public String getName() {
		return name;
	}

	/**
	 * 画面のActivityクラスを返します。
	 *
	 * @return Activityクラス
	 */
	public abstract Class<? extends Activity> getViewClass();

	/**
	 * xmlに定義されているViewのクラスを取得する。
	 * xmlに定義されていながら、存在しないクラスを指定した場合と、
	 * AbstractVLActivityを継承していないクラスを指定した場合は例外を発生させます。
	 *
	 * @return view.xmlに定義したViewのClassオブジェクト
	 */
	protected final Class<? extends AbstractVLActivity> getViewClassByName() {
		VLLogUtil.logMethodStart();
		String className = null;
		try {
			// The class name is the resource string looked up with this constant as its
			// IVLResource.
			className = VLKoiApp.getResourceString(this);
			// クラスを取得する
			@SuppressWarnings("unchecked")
			Class<? extends AbstractVLActivity> objectClass = (Class<? extends AbstractVLActivity>) Class.forName(className);
			return objectClass;
		} catch (ClassNotFoundException e) {
			// A name not on the classpath is logged and rethrown as the unchecked
			// VLRuntimeException.
			VLLogUtil.logD("view.xmlに定義したクラスが存在しない : ", className);
			throw new VLRuntimeException(e);
		} catch (ClassCastException e) {
			VLLogUtil.logD("view.xmlに定義したクラスがAbstractVLActivityを継承していない : ", className);
			throw new VLRuntimeException(e);
		}
	}
}
