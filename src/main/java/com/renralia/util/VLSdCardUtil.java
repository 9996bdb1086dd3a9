/*
 * Writes a Bitmap to a file in the external storage folder that VLMemoryUtil reports. Both a
 * missing folder and a write error are reported as VLDeviceIOException.
 */
package com.renralia.util;

import android.graphics.Bitmap;

import com.renralia.exception.VLDeviceIOException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 外部ストレージ(SD カード)に対してアクセス処理を行うクラス。
 */
public class VLSdCardUtil {

	/** PNG の拡張子 */
	private static final String PNG = ".png";

	/** コンストラクタ */
	private VLSdCardUtil() {
	}

	/**
	 * 画像を外部ストレージに保存する。拡張子が .png なら PNG、それ以外は JPEG で保存する。
	 * @param image 画像
	 * @param name ファイル名(拡張子なし)
	 * @param extension 拡張子(.を含む)
	 */
	public static void saveSdCard(Bitmap image, String name, String extension) {
		File dir = VLMemoryUtil.getExternalMemoryMoutedPath();
		// A null folder is treated as storage not mounted, and the call throws before any file is
		// created.
		if (dir == null) {
			throw new VLDeviceIOException(new IOException("external storage is not mounted"));
		}
		// The extension is compared ignoring case, so ".PNG" also saves as PNG, while ".jpg", any
		// other extension or an empty one saves as JPEG.
		Bitmap.CompressFormat format = PNG.equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		// The target is name plus extension in that folder, and an existing file of that name is
		// overwritten.
		try (OutputStream out = new FileOutputStream(new File(dir, name + extension))) {
			// Quality 100 is the highest JPEG quality; PNG output ignores the quality value.
			image.compress(format, 100, out);
		} catch (IOException e) {
			throw new VLDeviceIOException(e);
		}
	}
}
