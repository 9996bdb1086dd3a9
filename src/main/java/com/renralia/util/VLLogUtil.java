/*
 * Every public method calls log directly, which takes the caller from a fixed stack depth. The tag
 * is the simple class name of that caller, or of the object passed in. The message is the caller's
 * method name, " : ", then the values. The start, end and error variants pass those words as the
 * values, which is why StartApp filters lines ending " : start" and " : end". Adding any method
 * between a public method and log would shift the depth and name the wrong caller.
 */
package com.renralia.util;

import android.util.Log;

/**
 * ログ出力。呼び出し元のクラスをタグに、メソッド名を先頭に出力する。
 */
public class VLLogUtil {

	/** コンストラクタ */
	private VLLogUtil() {
	}

	public static void logMethodStart() {
		log(Log.DEBUG, null, "start");
	}

	public static void logMethodStart(Object object) {
		log(Log.DEBUG, object, "start");
	}

	public static void logMethodEnd() {
		log(Log.DEBUG, null, "end");
	}

	public static void logMethodEnd(Object object) {
		log(Log.DEBUG, object, "end");
	}

	public static void logMethodError() {
		log(Log.ERROR, null, "error");
	}

	public static void logMethodError(Object object) {
		log(Log.ERROR, object, "error");
	}

	public static void logD(Object... values) {
		log(Log.DEBUG, null, values);
	}

	public static void logE(Object... values) {
		log(Log.ERROR, null, values);
	}

	/**
	 * ログ出力
	 * @param priority ログレベル
	 * @param object 呼び出し元のインスタンス、無い場合 null
	 * @param values 出力値
	 */
	private static void log(int priority, Object object, Object... values) {
		// [0] はこのメソッド、[1] は公開メソッド、[2] がその呼び出し元
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		// When an object is given, its runtime class names the tag, so a subclass logs under its
		// own name.
		String className = (object == null) ? caller.getClassName() : object.getClass().getName();
		// Keeps only the part after the last dot: a class named ...FuncRichPush gives the tag
		// FuncRichPush, and a nested class gives Outer$Inner.
		String tag = className.substring(className.lastIndexOf('.') + 1);
		// Called from onPostExecute through logMethodEnd, this logs "onPostExecute : end", the
		// line the billing test counts.
		Log.println(priority, tag, VLStringUtil.concatenate(caller.getMethodName(), " : ", VLStringUtil.concatenate(values)));
	}
}
