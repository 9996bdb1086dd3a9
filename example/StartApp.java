/*
 * The start example. It launches the app in Robolectric the way Android does (the manifest's
 * application, then its launcher activity), prints what the start stored in Unity's prefs and which
 * activity it launched, then plays Unity's part: it reads bridge calls, one "method {json}" a line,
 * from the file that -Dcalls names, calls each on the running VLUnityActivity and prints the replies
 * (UnityPlayer prints each UnitySendMessage) and what the call logged.
 * The stand-in server of stubs/standin runs beside it on 127.0.0.1, port -Dport (8765), serving stills
 * from -Dstills (example/stills), with the send-link hosts proxied to it.
 * As on a phone, the device has its external storage mounted, and its storage reports this machine's
 * free space (that of the disk holding the working folder).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer;

/**
 * Runs under Robolectric so the Android framework calls work on the JVM; the single test method
 * drives the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Created before anything else so its URL is known and it is listening before the app
		// makes any request.
		StandInServer server = new StandInServer(Integer.getInteger("port", 8765), new File(System.getProperty("stills", "example/stills")));
		// Done before the app is built, so requests made during the start already go through the
		// proxy.
		server.proxySendLinkHosts();
		System.out.println("stand-in server: " + server.getUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File disk = new File(".");
		// The data folder and the external folder both report this machine's disk. Each count is
		// clamped by blocks because the StatFs counts are ints.
		for (File storage : new File[] { Environment.getDataDirectory(), Environment.getExternalStorageDirectory() }) {
			ShadowStatFs.registerStats(storage, blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
		}
		// Usable bytes divided twice by 1024: 5,368,709,120 bytes prints as 5120 MB.
		System.out.println("external storage: " + Environment.getExternalStorageDirectory() + ", " + disk.getUsableSpace() / 1024 / 1024 + " MB free");

		// Robolectric has already created the manifest's application by this point, so this is
		// that instance.
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// The launcher activity is resolved the way the home screen does. The class name is then
		// set on the intent so the activity gets the same intent a real launch would.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
		launcher.setClassName(info.packageName, info.name);
		System.out.println("launcher activity: " + info.name);
		// setup() takes the activity through create, start and resume, so everything it does on
		// start has run before the prefs are read.
		Activity start = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

		// The same file name VLUnityPreferenceKey.save writes. The TreeMap sorts the keys so the
		// output order is stable.
		Map<String, ?> prefs = app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> pref : new TreeMap<String, Object>(prefs).entrySet()) {
			System.out.println("Unity prefs: " + pref.getKey() + " = " + pref.getValue());
		}
		// The run expects the start activity to have launched another one; the component of that
		// intent names it.
		Intent launched = shadowOf(start).getNextStartedActivity();
		System.out.println("launched: " + launched.getComponent().getClassName() + (start.isFinishing() ? ", start activity finished" : ""));
		// Built with the launched intent itself, so it sees the same extras it would get in the
		// app. Every bridge call below goes to this activity.
		Activity unity = Robolectric.buildActivity(Class.forName(launched.getComponent().getClassName()).asSubclass(Activity.class), launched).setup().get();

		String calls = System.getProperty("calls");
		// Without -Dcalls, no calls run and only the start is shown.
		List<String> lines = calls == null ? List.of() : Files.readAllLines(Paths.get(calls));
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// Everything before the first space is the method name, and the rest, trimmed, is its
			// JSON. For `name {"k":1}` the name is name and the JSON is {"k":1}, while a bare name
			// gets "{}".
			int space = line.indexOf(' ');
			String name = space < 0 ? line : line.substring(0, space);
			// Counts taken before the call, so only the replies and logs that this call adds are
			// printed afterwards.
			int replies = UnityPlayer.messages.size();
			int logs = ShadowLog.getLogs().size();
			Object result = call(unity, name, space < 0 ? "{}" : line.substring(space + 1).trim());
			if (result != null) {
				System.out.println("returned: " + result);
			}
			// Unity waits for the reply of what the call does off the main thread
			long end = System.currentTimeMillis() + 3000;
			// Each pass idles the main looper so callbacks posted from background threads run,
			// then sleeps 10 ms. The loop ends at the first new reply or after 3000 ms, so a call
			// that never replies costs the full three seconds.
			do {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			} while (UnityPlayer.messages.size() == replies && System.currentTimeMillis() < end);
			// The regex drops VLLogUtil's "method : start" and "method : end" lines and keeps the
			// rest of what the call logged.
			for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
				if (!item.msg.matches(".* : (start|end)")) {
					System.out.println("logged: " + item.msg);
				}
			}
		}
		// Lists the names left in the external storage folder after all the calls.
		System.out.println("external storage holds: " + String.join(", ", Environment.getExternalStorageDirectory().list()));
		// Stopped last, after every call, so replies that arrive late can still reach the server.
		server.stop();
	}

	/**
	 * Converts bytes to blocks of ShadowStatFs.BLOCK_SIZE, capped at Integer.MAX_VALUE because
	 * registerStats takes ints. At a block size of 4096 bytes, only disks above 8 TiB are capped.
	 */
	private static int blocks(long bytes) {
		return (int) Math.min(bytes / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
	}

	/**
	 * Takes the first public method, inherited ones included, whose name matches and that has at
	 * most one parameter. getMethods has no set order, so with overloads the choice is not fixed.
	 * A method with one parameter gets the JSON as a String, and one with none gets nothing. The
	 * return value is printed unless it is null, as it is for void methods or when no method
	 * matches.
	 */
	private static Object call(Activity unity, String name, String json) throws Exception {
		for (Method method : unity.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() <= 1) {
				return method.getParameterCount() == 0 ? method.invoke(unity) : method.invoke(unity, json);
			}
		}
		System.out.println("no bridge method " + name);
		return null;
	}
}
