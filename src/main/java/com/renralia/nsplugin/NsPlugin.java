/*
 * Reads memory figures for the current process, the Java heap and the whole device, and either
 * logs them or condenses them into over-limit flags. getMemoryTotals scans /proc/meminfo line by
 * line, using matchText to find names and extractMemValue to pull out numbers. getMemoryInfo
 * combines that MemTotal with the process PSS and the heap sizes into a MemoryData.
 * outputMemoryinfo logs a CSV header, then one row per allocated block until allocation fails, and
 * outputActivityClassName logs the top activity's class name. No state is kept between calls.
 */
package com.renralia.nsplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NsPlugin
{
	/**
	 * メモリ情報
	 */
	public class MemoryTotals
	{
		/**
		 * Each value is the matching /proc/meminfo number times 1024, then divided by 1024 in
		 * integer arithmetic and by 1024.0f. A number of 2048 gives 2048*1024/1024/1024.0f = 2.0.
		 * A field stays 0 when its line is not reached or the file cannot be read.
		 */
		public float ActiveTotal;
		public float InActiveTotal;
		public float MemFree;
		public float MemCache;
		public float MemSwapCache;
		public float MemTotal;
	}

	public class MemoryData
	{
		/**
		 * TotalUse is the process PSS divided by 1024, and DalvikTotal and DalvikKeep are the heap
		 * maximum and current heap size in MB; the two flags compare these with the limits passed
		 * to getMemoryInfo.
		 */
		public float TotalUse;
		public float Threshold;
		public boolean IsMemoryOver ;
		public float DalvikTotal ;
		public float DalvikKeep ;
		public boolean IsDarvikOver ;
	}


	/**
	 * Starting at index, skips bytes outside the range Y to k, then takes the next run of bytes
	 * inside that range, parses it with Integer.parseInt and returns it times 1024L, so 3000000
	 * becomes 3072000000 without int overflow. Scanning stops at the first J byte or the buffer
	 * end, returning 0 if no in-range byte came first. A run that parseInt rejects throws
	 * NumberFormatException, and it is not caught by getMemoryTotals.
	 */
	private long extractMemValue( byte[] buffer, int index )
	{
        int end = buffer.length;
		long ret = 0;

        while( index < end && buffer[index] != UniWebViewCustomViewActivitya.J )
        {
			// 読み飛ばす
	        if( buffer[index] < UniWebViewCustomViewActivitya.Y || buffer[index] > UniWebViewCustomViewActivitya.k )
	        {
	            index++;
				continue;
	        }

			// データを抽出
            int start = index;
			index++;
			while (index < end && (buffer[index] >= UniWebViewCustomViewActivitya.Y && buffer[index] <= UniWebViewCustomViewActivitya.k))
	        {
                index++;
	        }

	        String str = new String( buffer, start, index - start );
	        ret = Integer.parseInt(str)*1024L;
			break;
        }

		return ret;
	}


	/**
	 * Compares each char of text with the byte at index+i, so only single-byte chars can match. It
	 * returns true only when index+length is strictly below buffer.length; otherwise it returns
	 * false without reading.
	 */
	private boolean matchText( byte[] buffer, int index, String text )
	{
        int length = text.length();
		boolean ret = false;

	    if (index+length < buffer.length)
		{
			ret = true;

	        for (int i = 0; i < length; i++)
	        {
	            if (buffer[index+i] != text.charAt(i))
				{
		            ret = false;
					break;
				}
	        }
		}

		return ret;
	}


	/**
	 * メモリ情報を取得
	 */
	public MemoryData getMemoryInfo( Activity activity, int margin, float total_avail, float dalvik )
	{
		// Threshold is MemTotal from getMemoryTotals scaled by total_avail, minus margin: MemTotal
		// 2.0, total_avail 0.5 and margin 0 give 1.0, and IsMemoryOver is set when TotalUse
		// exceeds it.
		MemoryData res = new MemoryData();
		ActivityManager activityManager =(ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		int pid[] = {android.os.Process.myPid()};
		Debug.MemoryInfo[] memoryTotals=activityManager.getProcessMemoryInfo(pid);

		// Android本体から取得
		MemoryTotals info = getMemoryTotals() ;

		// データ反映
		res.TotalUse = memoryTotals[0].getTotalPss()/1024.0f;
		res.Threshold = info.MemTotal * total_avail - margin;
		res.IsMemoryOver = (res.TotalUse>res.Threshold) ;
		res.DalvikTotal = Runtime.getRuntime().maxMemory()/1024/1024.0f;
		res.DalvikKeep = Runtime.getRuntime().totalMemory()/1024/1024.0f;
		// The flag compares the used share of the maximum heap with dalvik: a 192 MB heap against
		// a 256 MB maximum is 0.75, so dalvik 0.7 sets it and 0.8 does not.
		res.IsDarvikOver = (res.DalvikKeep/res.DalvikTotal)>dalvik ;

		return res ;
	}

	/**
	 * /proc/meminfoからメモリ情報を取得
	 */
	public MemoryTotals getMemoryTotals()
	{
		MemoryTotals info = new MemoryTotals();

	    // A single read fills the buffer, so at most Z bytes are parsed and readSize bounds the
	    // scan; a readSize of -1 skips the loop and leaves every total at 0.
	    byte[] buffer = new byte[ UniWebViewCustomViewActivitya.Z ];
		long MemFreeSize = 0;
		long ActiveSize = 0;
		long InActiveSize = 0;
		long MemCacheSize = 0;
		long MemSwapCacheSize = 0;
		long MemTotal = 0;

	    // /proc/meminfoを読み込む
		try
		{
		    FileInputStream fs = new FileInputStream( "/proc/meminfo" );
		    int readSize = fs.read( buffer );
		    fs.close();

            int end = buffer.length;
			int i=0;
			while( i < readSize )
			{
				// MemFree・Active・Inactiveのいずれかが未取得の間だけ検出する
				if( MemFreeSize == 0 || ActiveSize == 0 || InActiveSize == 0 )
				{
	                // Free
	                if( matchText( buffer, i, "MemFree" ) )
	                {
	                    // Names are tested only at line starts, in this else-if order, and only
	                    // while any of the first three totals is 0. Once MemFree, Active and
	                    // Inactive are all non-zero, later lines are skipped, so Cached,
	                    // SwapCached and MemTotal are kept only if their lines come earlier. Each
	                    // offset starts extraction right after the matched name.
	                    MemFreeSize = extractMemValue( buffer, i+7 );
	                }
	                // Active
	                else if( matchText( buffer, i, "Active" ) )
	                {
	                    ActiveSize = extractMemValue( buffer, i+6 );
	                }
	                // InActive
	                else if( matchText( buffer, i, "Inactive" ) )
	                {
	                    InActiveSize = extractMemValue( buffer, i+8 );
	                }
	                else if( matchText( buffer, i, "Cached" ) )
	                {
	                    MemCacheSize = extractMemValue( buffer, i+6 );
	                }
	                else if( matchText( buffer, i, "SwapCached" ) )
	                {
	                    MemSwapCacheSize = extractMemValue( buffer, i+10 );
	                }
					else if( matchText( buffer, i, "MemTotal" ) )
					{
						MemTotal = extractMemValue( buffer, i+8 );
					}
				}

				// 次の行へ
	            while( i < end && buffer[i] != UniWebViewCustomViewActivitya.J )
	            {
	                i++;
	            }
	            // This increment steps past the J byte, so the next pass begins at the following
	            // line.
	            i++;
	        }
			info.ActiveTotal = ActiveSize/1024/1024.0f;
			info.InActiveTotal = InActiveSize/1024/1024.0f;
            info.MemFree = MemFreeSize/1024/1024.0f;
			info.MemCache = MemCacheSize/1024/1024.0f;
			info.MemSwapCache = MemSwapCacheSize/1024/1024.0f;
			info.MemTotal = MemTotal/1024/1024.0f;
		}
		catch (FileNotFoundException e)
		{
            Log.d("getMemoryTotals",e.getMessage());
		}
        catch (IOException e)
		{
            Log.d("getMemoryTotals",e.getMessage());
		}

		return info;
	}


	/**
	 * 最前面のActivityのクラス名をログ出力
	 */
    public void outputActivityClassName(Activity activity)
    {
        // getRunningTasks(3) returns at most three tasks, most recent first, and only the first is
        // read; an empty list throws IndexOutOfBoundsException here.
        ActivityManager manager = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(3);
        RunningTaskInfo info = runningTaskInfos.get(0);
        ComponentName topActivity = info.topActivity;
        String topActivityClassName = topActivity.getClassName();

        Log.d("NS_PLUGIN:outputActivityClassName", topActivityClassName);
    }

    /**
     * メモリ情報をログ出力
     */
 	public void outputMemoryinfo( Activity activity, int count )
 	{
	    // Each block stays referenced by the list, so none of them can be collected. The loop has
	    // no exit condition and ends only when something inside it throws, at the latest when the
	    // heap runs out (OutOfMemoryError).
	    List<byte[]> dummyArray = new ArrayList<byte[]>();
		// Each Data row begins with the number of blocks held, so blocks times count gives the MB
		// this loop has allocated. The system-wide columns come from the single getMemoryTotals
		// call before the loop and repeat unchanged on every row.
		try
		{
			// Android本体から取得メモリ値
			MemoryTotals memoryTotals = getMemoryTotals() ;
			Log.d("MemoryInfo", "Header:buffer_size, availMem, threshold, lowMemory, TotalPrivate, TotalPss, TotalShared, native:total, native:used, native:free, dalvik:total, dalvik:keep, dalvik:used, dalvik:free,ActiveFree,InActiveFree,MemFree,MemCache,Active,InActive,MemTotal," );

			// 例外が発生するまでcount MBずつメモリを確保しながらメモリ使用量をログに出力
			while( true )
			{
				ActivityManager activityManager =(ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				int pid[] = {android.os.Process.myPid()};
				Debug.MemoryInfo[] memoryTotals_pid=activityManager.getProcessMemoryInfo(pid);
		        Log.i("MemoryInfo",
					"Data:" + dummyArray.size()+","
		        	+ String.format( "%.2f", memoryInfo.availMem/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", memoryInfo.threshold/1024.0f/1024.0f ) + ","
		        	+ memoryInfo.lowMemory + ","
		        	+ String.format( "%.2f", memoryTotals_pid[0].getTotalPrivateDirty()/1024.0f ) + ","
		        	+ String.format( "%.2f", memoryTotals_pid[0].getTotalPss()/1024.0f ) + ","
		        	+ String.format( "%.2f", memoryTotals_pid[0].getTotalSharedDirty()/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Debug.getNativeHeapSize()/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Debug.getNativeHeapAllocatedSize()/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Debug.getNativeHeapFreeSize()/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Runtime.getRuntime().maxMemory()/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Runtime.getRuntime().totalMemory()/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024.0f/1024.0f ) + ","
		        	+ String.format( "%.2f", (float)Runtime.getRuntime().freeMemory()/1024.0f/1024.0f ) + ","
					+ String.format( "%.2f", memoryTotals.ActiveTotal + memoryTotals.MemFree) + ","
					+ String.format( "%.2f", memoryTotals.InActiveTotal + memoryTotals.MemFree) + ","
					+ String.format( "%.2f", memoryTotals.MemFree ) + ","
					+ String.format( "%.2f", memoryTotals.MemCache ) + ","
					+ String.format( "%.2f", memoryTotals.ActiveTotal ) + ","
					+ String.format( "%.2f", memoryTotals.InActiveTotal ) + ","
					+ String.format( "%.2f", memoryTotals.MemTotal ) + ","

					);

		        // count*1024*1024 is int arithmetic and overflows from count 2048 up. At 2048 the
		        // size is negative and throws NegativeArraySizeException, which the catch below
		        // turns into the end of the loop.
		        dummyArray.add(new byte[count * 1024 * 1024]);
			}
		}
		catch(Exception | OutOfMemoryError e)
		{
			Log.d("MemoryInfo","excepton:"+e.getMessage());
		}
	}
}
