/*
 * Tests NsPlugin's memory readings against this machine's /proc/meminfo and a fixed figure for the
 * process. The shadowed ActivityManager reports 50 MB of Dalvik PSS, so the use that getMemoryInfo
 * computes is known in advance, while getMemoryTotals is compared with the real totals in
 * megabytes. The threshold is traced as the total times a share, less a margin. Other tests check
 * that the top task's activity class is logged, and that the memory log gives a header, data rows
 * and a closing exception line.
 */
package com.renralia.nsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;

import com.renralia.activity.VLUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NsPluginTest.DeviceActivityManager.class)
public class NsPluginTest {

	/** The device's answer for this process's memory: 50 MB in use. */
	@Implements(ActivityManager.class)
	public static class DeviceActivityManager extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// dalvikPss is in kilobytes, so 50 × 1024 KB is the 50 MB that getMemoryInfo reports
			// as TotalUse.
			info.dalvikPss = 50 * 1024;
			return new Debug.MemoryInfo[] { info };
		}
	}

	private final NsPlugin plugin = new NsPlugin();
	/**
	 * JUnit builds a new test instance for each method, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(VLUnityActivity.class).setup().get();

	/**
	 * Keeps the digits of a line such as "MemTotal: 16318240 kB"; a missing key fails the test, so
	 * these tests need a Linux host.
	 */
	private static long kiloBytes(String key) throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith(key + ":")) {
				return Long.parseLong(line.replaceAll("\\D", ""));
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void memoryTotalsAreThisMachinesMemInfoInMegaBytes() throws Exception {
		NsPlugin.MemoryTotals totals = plugin.getMemoryTotals();

		assertEquals(kiloBytes("MemTotal") / 1024.0f, totals.MemTotal, 0.001f);
		assertTrue(totals.MemFree > 0 && totals.MemFree < totals.MemTotal);
		assertTrue(totals.ActiveTotal > 0 && totals.InActiveTotal > 0 && totals.MemCache > 0);
	}

	@Test
	public void memoryIsOverWhenTheProcessUsesMoreThanItsShareOfTotalLessTheMargin() {
		float total = plugin.getMemoryTotals().MemTotal;

		// Share 0.5 less a margin of half the total minus 51 MB leaves a threshold of about 51 MB,
		// since the int cast drops a fraction: a 16000 MB total gives 8000 − 7949 = 51, above the
		// 50 in use.
		NsPlugin.MemoryData roomy = plugin.getMemoryInfo(activity, (int) (total * 0.5f) - 51, 0.5f, 1.0f);
		assertEquals(50.0f, roomy.TotalUse, 0.001f);
		assertEquals(total * 0.5f - ((int) (total * 0.5f) - 51), roomy.Threshold, 0.01f);
		assertFalse(roomy.IsMemoryOver);
		assertFalse(roomy.IsDarvikOver);

		// A margin 2 MB larger puts the threshold near 49 MB, under the 50 in use, so memory is
		// over; with the last argument now 0, the Dalvik check is over as well.
		NsPlugin.MemoryData tight = plugin.getMemoryInfo(activity, (int) (total * 0.5f) - 49, 0.5f, 0.0f);
		assertTrue(tight.IsMemoryOver);
		assertTrue(tight.IsDarvikOver);
	}

	@Test
	public void topActivityClassIsLogged() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, VLUnityActivity.class);
		// The shadowed activity manager reports this task list, so the plugin sees VLUnityActivity
		// on top.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		plugin.outputActivityClassName(activity);

		assertEquals(VLUnityActivity.class.getName(), ShadowLog.getLogsForTag("NS_PLUGIN:outputActivityClassName").get(0).msg);
	}

	@Test
	public void memoryLogHasItsHeaderAndADataRowPerBlockUntilItsException() {
		// A block size of -1 gives one data row before an exception ends the log: a header,
		// "Data:0" and the exception, three lines in all.
		plugin.outputMemoryinfo(activity, -1);

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MemoryInfo");
		assertEquals(3, logs.size());
		assertTrue(logs.get(0).msg.startsWith("Header:buffer_size, availMem,"));
		assertTrue(logs.get(1).msg.startsWith("Data:0,"));
		assertTrue(logs.get(2).msg.startsWith("excepton:"));

		// blocks of 2047 MB: the heap runs out, and that ends the log too
		ShadowLog.clear();
		plugin.outputMemoryinfo(activity, 2047);
		logs = ShadowLog.getLogsForTag("MemoryInfo");
		assertTrue(logs.get(logs.size() - 1).msg.startsWith("excepton:"));
	}
}
