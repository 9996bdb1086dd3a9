/*
 * Starts StartActivity as Android would and checks what it leaves behind. On a first start the
 * application is KoiApp, a GCM registration goes to GCMIntentService, and device details are
 * written to the preferences that Unity's PlayerPrefs reads. The Unity activity is launched and
 * StartActivity finishes. Once GCMIntentService has handled the registration, the next start
 * copies the registration id into those preferences and starts no registration. A start from a
 * notification's intent removes the notification.
 */
package com.renralia.g.yougi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.renralia.Await;
import com.renralia.activity.VLUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences unityPrefs() {
		// Unity keeps PlayerPrefs in the package name plus ".v2.playerprefs", so these are the
		// values Unity will read.
		return app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartRegistersStoresDeviceInformationAndLaunchesUnity() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

		assertTrue(app instanceof KoiApp);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		SharedPreferences prefs = unityPrefs();
		assertEquals(Build.MODEL, prefs.getString("DeviceName", null));
		assertEquals(Build.VERSION.RELEASE, prefs.getString("OSVer", null));
		assertEquals("1", prefs.getString("AplVer", null));
		// Two underscores, the build serial, an underscore and ANDROID_ID; with ANDROID_ID a1b2c3
		// the key ends in "_a1b2c3".
		assertEquals("__" + Build.SERIAL + "_a1b2c3", prefs.getString("DeviceIdentifierKey", null));
		assertEquals("en", prefs.getString("LanguageCode", null));
		assertEquals("US", prefs.getString("CountryCode", null));
		assertTrue(prefs.getString("DeviceTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(prefs.getString("DeviceToken", null) == null);

		assertEquals(VLUnityActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void startAfterRegistrationStoresTheDeviceToken() {
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String regId = registration.getStringExtra("registration_id");
		// The id lands in the GCM library's preferences asynchronously, so the second start waits
		// for it.
		Await.until(() -> regId.equals(app.getSharedPreferences("com.google.android.gcm", 0).getString("regId", "")));

		Robolectric.buildActivity(StartActivity.class).setup();

		assertEquals(regId, unityPrefs().getString("DeviceToken", null));
		// With a token already stored, the start asks for no registration.
		assertTrue(shadowOf(app).getNextStartedService() == null);
	}

	@Test
	public void startFromTheNotificationClearsIt() {
		Notification notification = PushMessageTest.push("message", "New stage open");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		Robolectric.buildActivity(StartActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();

		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
