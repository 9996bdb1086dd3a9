/*
 * Feeds GCM messages to GCMIntentService as GCM delivers them and checks what the app shows. A
 * plain message posts a notification under the app_name id and starts GCMNotificationService,
 * which toasts the text unless it is empty. The notification opens StartActivity with the
 * "notification" extra set. A message with header and thumbnail extras shows a popup instead and
 * starts no toast service; its start button closes the popup and opens StartActivity in the same
 * way.
 */
package com.renralia.g.yougi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private static final Application app = RuntimeEnvironment.getApplication();

	/** GCM delivers a message to the app's GCMIntentService; gives the notification that it posts. */
	static Notification push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Arguments alternate name and value, so their count must be even; push("message", "x")
		// sets one extra.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted asynchronously, so the helper waits for it under its app_name
		// id.
		Await.until(() -> shadowOf(manager).getNotification(R.string.app_name) != null);
		return shadowOf(manager).getNotification(R.string.app_name);
	}

	/** Runs the toast service that the push started, as Android does. */
	private static void runToastService() {
		// Robolectric only records the started service, so the test builds and runs it with the
		// recorded intent.
		Intent toast = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationService.class.getName(), toast.getComponent().getClassName());
		Robolectric.buildService(GCMNotificationService.class, toast).create().startCommand(0, 1);
	}

	@Test
	public void plainMessageShowsAToastAndANotificationThatOpensTheApp() {
		Notification notification = push("message", "New stage open");
		runToastService();

		assertEquals("New stage open", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.app_icon, notification.icon);
		assertEquals("Yougi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New stage open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notification", false));
	}

	@Test
	public void emptyMessageShowsNoToastButPostsTheNotification() {
		Notification notification = push("message", "");
		runToastService();

		assertNull(ShadowToast.getLatestToast());
		assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void richPushShowsThePopupWhoseStartButtonOpensTheApp() {
		// Thumbnail "003" selects the thum_push_003 drawable, which the image check below
		// confirms.
		push("message", "Event starts today", "header", "Spring event", "thumbnail", "003");
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog popup = ShadowDialog.getLatestDialog();

		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("Spring event", ((TextView) popup.findViewById(R.id.header_text)).getText().toString());
		assertEquals("Event starts today", ((TextView) popup.findViewById(R.id.body_text)).getText().toString());
		assertEquals(R.drawable.thum_push_003, shadowOf(((ImageView) popup.findViewById(R.id.push_image)).getDrawable()).getCreatedFromResId());

		popup.findViewById(R.id.start_button).performClick();

		// One click both dismisses the popup and starts StartActivity through the application.
		assertFalse(popup.isShowing());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notification", false));
	}
}
