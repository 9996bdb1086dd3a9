/*
 * Reads and writes whole files in the app's private internal storage, resolving names through the
 * application context. loadFileData first confirms the file exists under the files directory, then
 * reads it in full, turning a missing file into VLFileNotFoundException and other read errors into
 * VLRuntimeException. saveFileData creates or overwrites the file, and on failure compares the
 * data size with VLMemoryUtil's internal free space to pick the exception type. Both methods close
 * their stream again in finally and ignore close errors.
 */
package com.renralia.util;

import android.content.Context;

import com.renralia.application.VLKoiApp;
import com.renralia.exception.VLDeviceIOException;
import com.renralia.exception.VLDeviceStrageException;
import com.renralia.exception.VLFileNotFoundException;
import com.renralia.exception.VLRuntimeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 端末の内部ストレージに対してアクセス処理を行うクラス。
 * 
 */
public class VLDeviceStrageUtil {

	/** 
	 * 内部ストレージ上の絶対パスを取得する。
	 * 
	 * @return 内部ストレージ上の絶対パス
	 */
	public static String getDataDir() {
		return VLKoiApp.getContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * 内部ストレージから指定の名前のファイルのバイト情報を取得する。
	 * @param fileName ファイル名
	 * @return ファイルのバイト情報
	 */
	public static byte[] loadFileData(String fileName) {
		VLLogUtil.logMethodStart();
		VLLogUtil.logD("fileName : ", fileName);
		String filePath = VLStringUtil.concatenateSlash(VLKoiApp.getContext()
				.getFilesDir().getAbsolutePath(), fileName);
		File file = new File(filePath);
		byte[] buffer = null;
		// Checking first means a missing file is reported with its name before any stream is
		// opened.
		if (null == file || !file.exists()) {
			throw new VLFileNotFoundException(fileName);
		}
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(VLKoiApp.getContext().openFileInput(fileName));
			// The buffer is sized from available() and filled by one read, so the returned array's
			// length is whatever available() reported.
			buffer = new byte[bis.available()];
			bis.read(buffer);
			bis.close();
		} catch (FileNotFoundException e) {
			VLLogUtil.logMethodError();
			throw new VLFileNotFoundException(e, fileName);
		} catch (IOException e) {
			VLLogUtil.logMethodError();
			throw new VLRuntimeException(e);
		} finally {
			try {
				if (null != bis) {
					// This second close covers the paths where an exception skipped the close
					// inside try.
					bis.close();
				}
			} catch (Exception e) {
				// クローズ時の例外は無視して良い
			}
		}

		VLLogUtil.logMethodEnd();
		return buffer;
	}

	/**
	 * 内部ストレージに指定されたバイト情報から指定された名前のファイルを保存する。
	 * @param fileName 保存するファイル名
	 * @param data 保存するデータのバイト情報
	 */
	public static void saveFileData(String fileName, byte[] data) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					VLKoiApp.getContext().openFileOutput(fileName, Context.MODE_PRIVATE));
			bos.write(data, 0, data.length);
			bos.close();
		} catch (IOException e) {
			// For example, a failed 2,000-byte write with 10,000 bytes free gives
			// VLDeviceStrageException, while with 1,500 bytes free it gives VLDeviceIOException.
			if (data.length < VLMemoryUtil.getInternalMemoryAvailableSize()) {
				// 指定したファイルの容量が空き容量より少ないため、保存できる可能性があるのに保存できなかったのでデバイス異常が発生。
				throw new VLDeviceStrageException(e);
			} else {
				// 指定したファイルの容量が空き容量より大きい場合、正常に保存可能な容量がないため、異常は発生していない。
				throw new VLDeviceIOException(e);
			}
		} finally {
			try {
				if (null != bos) {
					bos.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
