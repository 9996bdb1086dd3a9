/*
 * Measures free space on the internal data partition and on external storage with StatFs, and uses
 * those figures for a low-space check. Each size is block size times available blocks, with both
 * cast to long before multiplying so large partitions do not overflow int. The external queries
 * return null unless storage is mounted, and checkLowMemory treats null as not low. Internal space
 * is tested first, and external space only when internal is at or above the border.
 */
package com.renralia.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 端末のメモリ容量に対して情報を取得するユーティリティ。
 * 
 */
public class VLMemoryUtil {

	/** メガバイト */
	private static final long MEGA_BYTE = 1024 * 1024;
	
	/** キロバイト */
	private static final long KILO_BYTE = 1024;

	
	/**
	 * 端末のメモリに空き容量があるか、指定された大きさで確認する。
	 * @param borderMegaByte 判定に使用するメガバイト数
	 * @return 内部または外部ストレージの空きが指定サイズ未満なら true
	 */
	public static boolean checkLowMemory(int borderMegaByte) {
		// MEGA_BYTE is long, so the product is long; for example, 50 gives 52,428,800 bytes.
		long borderMemoryByte = MEGA_BYTE * borderMegaByte;

		Long inMem = VLMemoryUtil.getInternalMemoryAvailableSize();
		VLLogUtil.logD("inMem : ", inMem);
		VLLogUtil.logD("BORDER_MEMORY_BYTE : ", borderMemoryByte);

		// Internal space below the border returns true at once; otherwise external space decides,
		// so either one being short gives true.
		if ((inMem != null) && (inMem < borderMemoryByte)) {
			return true;
		} else {
			Long exMem = VLMemoryUtil.getExteranlMemoryAvailableSize();
			if ((exMem != null) && (exMem < borderMemoryByte)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 外部ストレージにアクセスできるかどうかを確認する。
	 * 
	 * @return 外部ストレージにアクセスできるなら true
	 */
	public static boolean checkUseExternalMemory() {
		// Only the fully mounted state counts, so read-only or removed storage gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * 外部ストレージの空き容量を取得する。(単位 : Bytes)
	 * 外部ストレージにアクセスできない場合はnullを返す。
	 * 
	 * @return 外部ストレージの空き容量(Bytes)、外部ストレージにアクセスできない場合null
	 */
	public static Long getExteranlMemoryAvailableSize() {
		Long size = null;
		if (checkUseExternalMemory()) {
			File externalFile = getExternalMemoryMoutedPath();
			if (externalFile != null) {
				StatFs stat = new StatFs(externalFile.getPath());
				// For example, 4,096-byte blocks with 1,000 available give 4,096,000 bytes.
				size = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
			}
		}
		return size;
	}

	/**
	 * 外部ストレージのパスを取得する。
	 * @return 外部ストレージのパス、取得できない場合null
	 */
	public static File getExternalMemoryMoutedPath() {
		if (checkUseExternalMemory()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return null;
		}
	}
	
	/**
	 *内部ストレージの空き容量を取得する。(単位 : Bytes)
	 * 
	 * @return 内部ストレージの空き容量(Bytes)、内部ストレージにアクセスできない場合null
	 */
	public static Long getInternalMemoryAvailableSize() {
		Long size = null;
		File internalDir = Environment.getDataDirectory();
		if (internalDir != null) {
			StatFs stat = new StatFs(internalDir.getPath());
			size = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		}
		return size;
	}
}
