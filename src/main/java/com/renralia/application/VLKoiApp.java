package com.renralia.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.define.IVLResource;
import com.renralia.define.VLEnvironment;
import com.renralia.define.VLResource;
import com.renralia.exception.VLRuntimeException;
import com.renralia.util.VLLogUtil;
import com.renralia.util.VLStringUtil;

/**
 * アプリケーションクラス。
 * 環境依存の設定情報を提供する。
 *
 */
public class VLKoiApp extends Application {

	/**
	 * Resourceの種類
	 */
	private enum ResourceType {
		ID, STRING, DRAWABLE, LAYOUT;

		@Override
		public String toString() {
			// getIdentifier expects lower-case type names, e.g. DRAWABLE becomes "drawable".
			return VLStringUtil.toLowerCase(name());
		}
	}

	/** フォント */
	private static Typeface typefaceOriginal;

	/** コンテキスト */
	private static VLKoiApp newContext;

	/** アプリのバージョンコード */
	private static Integer appVersion = null;

	/** DEBUG */
	private static Boolean debuggable = null;

	static {
		UniWebViewCustomViewActivitya.a();
	}

	/**
	 * コンストラクタ。
	 * アノテーション Deprecated を付加。
	 */
	@Deprecated
	public VLKoiApp() {
		super();
		// Every static helper reads this field. Called before the Application is constructed, they
		// fail on a null context.
		newContext = this;
	}

	/**
	 * アプリのバージョンコードを取得する。
	 * @return アプリのバージョンコード
	 */
	public static int getAppVersion() {
		// Read once per process and cached. Later calls skip the package lookup.
		if(appVersion == null) {
			try {
				PackageInfo myPackage = newContext.getPackageManager().getPackageInfo(newContext.getPackageName(), PackageManager.GET_ACTIVITIES);
				if(myPackage == null){
					throw new VLRuntimeException();
				}
				appVersion = myPackage.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// パッケージ情報が取得できない場合はエラーを出す
				throw new VLRuntimeException(e);
			}
		}
		return appVersion;
	}

	/**
	 * コンテキストを取得する。
	 * @return コンテキスト
	 */
	public static VLKoiApp getContext() {
		return newContext;
	}


	/**
	 * Resource IDを取得する。
	 * @param resource 取得対象Resource情報
	 * @param type Resource種別
	 * @return Resource ID
	 */
	private static int getResource(IVLResource resource, ResourceType type) {
		try {
			// getIdentifier returns 0 for an unknown name rather than throwing, so callers may
			// receive 0.
			return newContext.getResources().getIdentifier(
				resource.getKey(),
				type.toString(),
				newContext.getPackageName()
			);
		} catch (Resources.NotFoundException e) {
			VLLogUtil.logE("Resourceの取得に失敗しました。", " key : ", resource.getKey());
			throw new VLRuntimeException(e);
		}
	}

	/**
	 * drawable Resource IDを取得する。
	 * @param resource 取得対象Resource情報
	 * @return drawable Resource ID
	 */
	public static int getResourceDrawableId(IVLResource resource) {
		return getResource(resource, ResourceType.DRAWABLE);
	}

	/**
	 * id Resource IDを取得する。
	 * @param resource 取得対象Resource情報
	 * @return id Resource ID
	 */
	public static int getResourceId(IVLResource resource) {
		return getResource(resource, ResourceType.ID);
	}

	/**
	 * layout Resource IDを取得する。
	 * @param resource 取得対象Resource情報
	 * @return layout Resource ID
	 */
	public static int getResourceLayoutId(IVLResource resource) {
		return getResource(resource, ResourceType.LAYOUT);
	}

	/**
	 * 文字列をリソースから取得する。
	 * @param resource 取得対象Resource情報
	 * @return 取得した文字列
	 */
	public static String getResourceString(IVLResource resource) {
		try {
			// An id of 0 makes getString throw NotFoundException. That is logged with the key and
			// rethrown as VLRuntimeException.
			return newContext.getResources().getString(getResourceStringId(resource));
		} catch (Resources.NotFoundException e) {
			VLLogUtil.logE("Resourceの取得に失敗しました。", " key : ", resource.getKey());
			throw new VLRuntimeException(e);
		}
	}

	/**
	 * String Resource IDを取得する。
	 * @param resource 取得対象Resource情報
	 * @return String Resource ID
	 */
	public static int getResourceStringId(IVLResource resource) {
		return getResource(resource, ResourceType.STRING);
	}

	/**
	 * フォントを取得する
	 *
	 * @return フォント
	 */
    public static Typeface getTypeFace() {
        // Cached after the first call, so the asset is read at most once.
        if (typefaceOriginal == null) {
            String path = getResourceString(VLResource.FONT_FILE_PATH);
            // A null or empty path skips loading and falls back to Typeface.DEFAULT.
            if (path != null && path.length() != 0) {
                typefaceOriginal = Typeface.createFromAsset(newContext.getAssets(), path);
            }
            if (typefaceOriginal == null) {
                typefaceOriginal = Typeface.DEFAULT;
            }
        }
        return typefaceOriginal;
    }

	/**
	 * デバックフラグの判定。
	 *
	 */
	public static boolean isDebuggable() {
		// Null means the flag has not been read yet. After the first call the cached value is
		// returned.
		if (debuggable == null) {
			PackageManager manager = getContext().getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = manager.getApplicationInfo(getContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new VLRuntimeException(e);
			}
			// True only when the manifest marks the app debuggable.
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
				debuggable = true;
			} else {
				debuggable = false;
			}
		}
		return debuggable;
	}

	/**
	 * 環境情報を取得する。
	 * @return 環境情報
	 */
	public VLEnvironment getEnvironment() {
		// Public and not final, so a subclass can supply another environment.
		return VLEnvironment.ACTUAL;
	}

	/**
	 * 課金用公開鍵取得
	 */
	public String getPublicKey() {
		return "";
	}

	/**
	 * GCM の SENDER ID を取得する。
	 *
	 * @return GCM の SENDER ID
	 */
	public String getSenderId() {
		return "YOUR_GCM_SENDER_ID";
	}
}
