/*
 * Drives VLUnityActivity's Unity bridge the way Unity would. Each test sends a JSON request that
 * names a return object and method, then reads the answer the activity posts to the static
 * UnityPlayer.messages list, where each message is an object, a method and a payload. The activity
 * is reached as the app reaches it: StartActivity is started and the intent it launches is
 * followed. Disk space, permissions, downloads and installed packages are answered "1" or "0", and
 * the dialog answers "0" for OK and "1" for NG. Some calls come from a separate thread, to show
 * that a request's values are taken before the UI thread uses them.
 */
package com.renralia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.renralia.Await;
import com.renralia.g.yougi.R;
import com.renralia.g.yougi.StartActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VLUnityActivityTest {

	/**
	 * JSON members without braces that name where answers go; requests splice them in, and reply()
	 * checks that the answers come back to Main.OnResult.
	 */
	private static final String REPLY = "\"return_object_name\":\"Main\",\"return_method_name\":\"OnResult\"";

	@Rule
	public TemporaryFolder stills = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private VLUnityActivity unity;

	/** The app starts as Android starts it, and its start launches the Unity activity. */
	@Before
	public void startApp() {
		// The list is static and outlives each test, so anything left over would be read as the
		// next test's answer.
		UnityPlayer.messages.clear();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The activity gets the intent StartActivity actually launched, extras included.
		unity = Robolectric.buildActivity(VLUnityActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	/**
	 * Waits for an answer and takes it off the front, so answers are read in the order they were
	 * sent; it gives the third element, the payload.
	 */
	private String reply() {
		Await.until(() -> !UnityPlayer.messages.isEmpty());
		String[] message = UnityPlayer.messages.remove(0);
		assertArrayEquals(new String[] { "Main", "OnResult" }, new String[] { message[0], message[1] });
		return message[2];
	}

	/** Unity calls the bridge from its own thread; what the calls post runs when the UI thread next idles. */
	private static void fromUnitysThread(Runnable calls) throws InterruptedException {
		Thread unityThread = new Thread(calls);
		unityThread.start();
		// Joining first ensures every call has been made, and its work posted, before idling runs
		// that work on the main looper in order.
		unityThread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void freeMegaBytes(File dir, int megaBytes) {
		// Turns megabytes into StatFs blocks: with 4096-byte blocks, 99 MB is 99 × 256 = 25344
		// blocks.
		int blocks = megaBytes * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		// Free and available counts are equal, so either reading gives the same megabytes; the
		// total is just twice that.
		ShadowStatFs.registerStats(dir, blocks * 2, blocks, blocks);
	}

	@Test
	public void emptyDiskSpaceIsLowWhenInternalOrExternalFreeSpaceIsUnderTheBorder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String json = "{\"disk_space_border\":100," + REPLY + "}";

		freeMegaBytes(Environment.getDataDirectory(), 99);
		freeMegaBytes(Environment.getExternalStorageDirectory(), 500);
		unity.checkEmptyDiskSpace(json);
		assertEquals("1", reply());

		// Exactly at the 100 MB border counts as enough, so with 100 MB internal and 500 MB
		// external the answer is 0.
		freeMegaBytes(Environment.getDataDirectory(), 100);
		unity.checkEmptyDiskSpace(json);
		assertEquals("0", reply());

		// Internal stays at 100 MB; external alone under the border is enough to answer 1.
		freeMegaBytes(Environment.getExternalStorageDirectory(), 99);
		unity.checkEmptyDiskSpace(json);
		assertEquals("1", reply());
	}

	@Test
	public void startPermissionNeedsBothAccountsAndPhoneState() {
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		unity.checkStartPermission("{" + REPLY + "}");
		assertEquals("0", reply());

		// Grants accumulate within a test, so both permissions are now held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		unity.checkStartPermission("{" + REPLY + "}");
		assertEquals("1", reply());
	}

	@Test
	public void stillPermissionIsTheExternalStorageWrite() {
		unity.checkStillPermission("{" + REPLY + "}");
		assertEquals("0", reply());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		unity.checkStillPermission("{" + REPLY + "}");
		assertEquals("1", reply());
	}

	@Test
	public void downloadedStillIsSavedToExternalStorageUnderItsOwnName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A real drawable is served as the still, which is why the saved file must have nonzero
		// length.
		Files.copy(Paths.get("src/main/res/drawable/thum_push_001.png"), stills.getRoot().toPath().resolve("scene_12.png"));
		StandInServer server = new StandInServer(0, stills.getRoot());
		try {
			// The file name at the end of the URL is the name the still is saved under in external
			// storage.
			String still = "{\"url\":\"" + server.getUrl() + StandInServer.STILLS + "scene_12.png\",\"loading_message\":\"Saving\"," + REPLY + "}";
			unity.downloadStill(still);
			// The progress dialog appears at once with loading_message, before the download has
			// finished.
			ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Saving", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());

			assertEquals("1", reply());
			assertTrue(new File(Environment.getExternalStorageDirectory(), "scene_12.png").length() > 0);
			assertFalse(progress.isShowing());

			// Unity's next call, made before the UI thread takes the download, doesn't change it
			new File(Environment.getExternalStorageDirectory(), "scene_12.png").delete();
			// The file was deleted just before, so a nonempty file afterwards shows this call
			// downloaded again.
			fromUnitysThread(() -> {
				unity.downloadStill(still);
				unity.tagRemarketing("{\"screen_name\":\"gallery\"}");
			});
			assertEquals("1", reply());
			assertTrue(new File(Environment.getExternalStorageDirectory(), "scene_12.png").length() > 0);

			// a still that can't be downloaded is answered after the retries
			unity.downloadStill("{\"url\":\"" + server.getUrl() + StandInServer.STILLS + "missing.png\",\"loading_message\":\"Saving\"," + REPLY + "}");
			// A file the server cannot provide is answered 0 only after the retries, and the
			// progress dialog is closed by then.
			assertEquals("0", reply());
			assertFalse(((ProgressDialog) ShadowAlertDialog.getLatestDialog()).isShowing());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			unity.downloadStill(still);
			assertEquals("0", reply());
		} finally {
			server.stop();
		}
	}

	@Test
	public void dataDirIsTheAppsFilesFolder() {
		assertEquals(app.getFilesDir().getAbsolutePath(), unity.getDataDir_2());
	}

	@Test
	public void installedAppIsOneThatThePackageManagerKnows() {
		// The test app's own package is always known to the package manager; an uninstalled name
		// gives 0.
		unity.isPossiveAppli("{\"package_name\":\"" + app.getPackageName() + "\"," + REPLY + "}");
		assertEquals("1", reply());

		unity.isPossiveAppli("{\"package_name\":\"com.example.not.installed\"," + REPLY + "}");
		assertEquals("0", reply());
	}

	@Test
	public void logWritesTheText() {
		unity.log("{\"log\":\"hi\"}");

		assertTrue(ShadowLog.getLogsForTag("VLUnityActivity").stream().anyMatch(log -> log.msg.equals("log : hi")));
	}

	@Test
	public void remarketingTagReportsTheScreenName() {
		unity.tagRemarketing("{\"screen_name\":\"gacha_top\"}");

		assertEquals(1, ShadowLog.getLogsForTag("AdWordsRemarketing").stream().filter(log -> log.msg.contains("screen_name=gacha_top")).count());
	}

	/**
	 * Dialog members without braces; showDialog appends either ",", then REPLY, or nothing, which
	 * keeps the JSON valid.
	 */
	private static final String DIALOG = "\"dialog_title\":\"Notice\",\"dialog_message\":\"Retry the download?\",\"dialog_ok\":\"Yes\",\"dialog_ng\":\"No\"";

	private AlertDialog showDialog(String reply) {
		unity.showDialog("{" + DIALOG + reply + "}");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void dialogShowsTheTextsAndAnswersZeroForOkAndOneForNg() throws Exception {
		AlertDialog dialog = showDialog("," + REPLY);
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		// The message is in the custom layout's layout_text view rather than the dialog's own
		// message area.
		assertEquals("Retry the download?", ((TextView) dialog.findViewById(R.id.layout_text)).getText().toString());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("0", reply());

		showDialog("," + REPLY).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("1", reply());

		// Unity's next call, made before the UI thread shows the dialog, doesn't change it
		fromUnitysThread(() -> {
			unity.showDialog("{" + DIALOG + "}");
			unity.tagRemarketing("{\"screen_name\":\"gallery\"}");
		});
		assertEquals("Notice", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void dialogWithoutReturnNamesStillCloses() {
		AlertDialog dialog = showDialog("");

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> !dialog.isShowing());

		// With no return names the button still closes the dialog, but nothing is sent to Unity.
		assertTrue(UnityPlayer.messages.isEmpty());
	}
}
