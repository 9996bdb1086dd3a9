package com.renralia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renralia.application.VLKoiApp;
import com.renralia.exception.VLRuntimeException;

/**
 * 画像操作の共通処理。
 * 
 */
public class VLImageUtil {

	/** 
	 * 指定された ID の画像を取得する。
	 * @param id drawable のリソース ID
	 * @return Bitmap オブジェクト、ID が 0 の場合 null
	 */
	public static Bitmap getBitmap(int id) {
		Bitmap bitmap = null;
		// Zero is never a valid resource ID, and getIdentifier returns 0 when no drawable matches,
		// so an unknown name yields null here instead of an exception.
		if (0 != id) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// Both decoders use these options; ARGB_8888 takes 4 bytes per pixel, so a 100x100
			// image needs 40,000 bytes.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeResource(VLKoiApp.getContext()
					.getResources(), id, options);
		}
		return bitmap;
	}
	
	/**
	 * 指定された名前の画像を取得する。
	 * @param filename ファイル名
	 * @return Bitmap オブジェクト
	 */
	public static Bitmap getBitmap(String filename) {
		// A missing file throws VLFileNotFoundException; bytes that cannot be decoded make
		// decodeByteArray return null.
		return VLImageUtil.getBitmapFromByte(VLDeviceStrageUtil.loadFileData(filename));
	}

	/**
	 * 指定された名前のアプリ内画像を取得する。
	 * @param name アプリ内画像名
	 * @return Bitmap オブジェクト
	 */
	public static Bitmap getBitmapFromActivity(String name) {
		return getBitmap(getDrawableIdFromActivity(name));
	}

	/**
	 * 指定されたバイト列から Bitmap オブジェクトを生成する。
	 * 
	 * @param image 画像ファイルのバイト列
	 * @return Bitmap オブジェクト
	 */
	public static Bitmap getBitmapFromByte(byte[] image) {
		return VLImageUtil.getBitmapFromByte(image, 0, image.length);
	}
	
	/**
	 * 指定されたバイト列から Bitmap オブジェクトを生成する。
	 * @param image 画像ファイルのバイト列
	 * @param offset オフセット
	 * @param length 長さ
	 * @return 作成された Bitmap
	 */
	private static Bitmap getBitmapFromByte(byte[] image, int offset, int length) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeByteArray(image, offset, length,
				options);
	}
	
	/**
	 * 指定されたアプリ内画像名に紐づく ID を取得する。
	 * @param actibityId アプリ内画像名
	 * @return アプリ内画像名に紐づく ID
	 */
	public static int getDrawableIdFromActivity(String actibityId) {
		int id;
		try {
			id = VLKoiApp.getContext().getResources()
					.getIdentifier(actibityId, "drawable", VLKoiApp.getContext().getPackageName());
		} catch (IllegalArgumentException e) {
			throw new VLRuntimeException(e);
		} catch (SecurityException e) {
			throw new VLRuntimeException(e);
		}
		return id;
	}
	
}
