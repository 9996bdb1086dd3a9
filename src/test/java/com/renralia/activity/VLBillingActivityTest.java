/*
 * Robolectric tests of VLBillingActivity's flow. Each test starts the activity with Unity's JSON,
 * has GooglePlayBilling answer the billing bind, and has StandInServer answer the billing start
 * and finish URLs. A test passes on the first UnityPlayer message: object, method and a value of
 * "1" for success or "0" for failure. Some tests also check the dialogs shown along the way. setUp
 * resets the shared message list and binds the service before each test, and tearDown stops the
 * server.
 */
package com.renralia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.GooglePlayBilling;
import com.renralia.Await;
import com.renralia.activity.task.VLBillingConfirmTask;
import com.renralia.define.VLMessage;
import com.renralia.preference.VLCgiPref;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VLBillingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private GooglePlayBilling play;

	@Before
	public void setUp() throws Exception {
		// messages is static and outlives each test, so it is cleared first so that awaitUnity
		// sees only this test's reply.
		UnityPlayer.messages.clear();
		// Port 0 is passed, unlike StartApp's fixed port, and each URL is built from getUrl rather
		// than from a known port.
		server = new StandInServer(0, new File("."));
		// Google Play's part: its billing service is what the app's bind reaches
		play = new GooglePlayBilling(app);
		// The same action and package that IabHelper.startSetup binds with, so the app's bind
		// reaches play.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Registered before any activity is built, because setup starts binding during the
		// activity's start.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), play);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Unity starts VLBillingActivity with its JSON. */
	private VLBillingActivity startBilling() {
		return startBilling(server.getUrl() + StandInServer.BILLING_START);
	}

	private VLBillingActivity startBilling(String urlStart) {
		// The keys are the VLUnityParam names in lowercase. Shop and OnBilling come back as the
		// reply's object and method, and url_start and url point the start and finish calls at the
		// server.
		String json = "{\"dlap_uid\":\"u1\",\"product_number\":\"gem100\",\"return_object_name\":\"Shop\",\"return_method_name\":\"OnBilling\","
				+ "\"url_start\":\"" + urlStart + "\",\"url\":\"" + server.getUrl() + StandInServer.BILLING_FINISH + "\"}";
		Intent intent = new Intent(app, VLBillingActivity.class).putExtra("put_extra_unity_data", json);
		// setup() takes the activity through create, start and resume, which begins the purchase.
		return Robolectric.buildActivity(VLBillingActivity.class, intent).setup().get();
	}

	/** Waits for Google Play's purchase screen and gives the developer payload that it was opened with. */
	private String awaitPurchaseScreen(Activity activity) {
		// Waits until the activity has called startIntentSenderForResult, as
		// IabHelper.startBuyFlow does, and checks the request code it used.
		Await.until(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		assertEquals(VLBillingActivity.ACTION_CHARGE_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// The screen is the activity started from Play's intent sender. The test expects the sku
		// and the developer payload among its extras.
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals("gem100", screen.getStringExtra("sku"));
		return screen.getStringExtra("developerPayload");
	}

	/**
	 * The productId matches the sku gem100, and the payload is placed in the purchase data.
	 */
	private static String purchaseData(String payload) {
		return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.renralia.g.yougi\",\"productId\":\"gem100\",\"purchaseTime\":1,"
				+ "\"purchaseState\":0,\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-1\"}";
	}

	private void awaitUnity(String value) {
		Await.until(() -> !UnityPlayer.messages.isEmpty());
		// Only the first message is checked, and it must be exactly object, method and value.
		assertArrayEquals(new String[] { "Shop", "OnBilling", value }, UnityPlayer.messages.get(0));
	}

	private static AlertDialog awaitDialog(String message) {
		Await.until(() -> {
			// Polls the latest AlertDialog until it is showing with exactly this message text,
			// then returns it so a test can press its button.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			return dialog != null && dialog.isShowing()
					&& message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		});
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void paidPurchaseIsFinishedConsumedAndAnsweredOne() throws Exception {
		VLBillingActivity activity = startBilling();
		String payload = awaitPurchaseScreen(activity);

		// Google Play: the purchase is paid and owned, and the purchase screen gives its result
		play.own(purchaseData(payload), "signature");
		Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData(payload)).putExtra("INAPP_DATA_SIGNATURE", "signature");
		// Delivers the screen's result under the same request code that the buy flow used.
		shadowOf(activity).callOnActivityResult(VLBillingActivity.ACTION_CHARGE_REQUEST, Activity.RESULT_OK, result);

		awaitUnity("1");
		// Queries play the same way IabHelper.checkPurchasedItem does. An empty item list shows
		// the purchase was consumed.
		assertTrue(play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void userCancelAnswersZeroWithoutADialog() {
		VLBillingActivity activity = startBilling();
		awaitPurchaseScreen(activity);

		// Response code 1 with RESULT_CANCELED is the cancel the screen returns.
		shadowOf(activity).callOnActivityResult(VLBillingActivity.ACTION_CHARGE_REQUEST, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

		awaitUnity("0");
		// Progress spinners may have been shown, but any other dialog fails the test.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
		}
	}

	@Test
	public void startApiWithoutAnAnswerShowsTheConnectionErrorThenAnswersZero() {
		// The start URL is one the test expects no answer from, so the start call fails.
		startBilling("http://127.0.0.1:1/billing/start");

		// This is the same text HttpPostTask puts in its failure response. Pressing OK lets the
		// flow go on to answer Unity.
		awaitDialog(VLMessage.ALERT_TYPE_CONNECT_ERROR_MSG.getString()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		awaitUnity("0");
	}

	@Test
	public void unfinishedPurchaseContinuesToTheFinishApiWhichGivesNothingForAPurchaseItDidNotStart() throws Exception {
		// Owned before the activity starts, with a payload the server never issued.
		play.own(purchaseData("not-started-by-the-server"), "signature");
		startBilling();

		// Both dialog texts are compared literally, and each must be confirmed before the next
		// step appears.
		awaitDialog("前回中断した処理を再開します。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitDialog("予期せぬエラーが発生しました。ERROR:207").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		awaitUnity("0");
	}

	@Test
	public void receiptConfirmationPostsTheCgiAndAnswersOne() {
		// Only create() runs, so the purchase flow that setup would start never begins, and the
		// task is run by hand below.
		VLBillingActivity activity = Robolectric.buildActivity(VLBillingActivity.class, new Intent().putExtra("put_extra_unity_data",
				"{\"return_object_name\":\"Shop\",\"return_method_name\":\"OnBilling\",\"url\":\"" + server.getUrl() + StandInServer.BILLING_FINISH + "\"}"))
				.create().get();

		// Runs the receipt confirmation directly against the server's finish URL.
		new VLBillingConfirmTask(activity).execute();

		awaitUnity("1");
	}

	@Test
	public void receiptConfirmationWithoutAnAnswerStopsAfterTheRetryLimitAndAnswersZero() {
		VLBillingActivity activity = Robolectric.buildActivity(VLBillingActivity.class, new Intent().putExtra("put_extra_unity_data",
				"{\"return_object_name\":\"Shop\",\"return_method_name\":\"OnBilling\",\"url\":\"http://127.0.0.1:1/finish\"}")).create().get();
		// Stored before the task runs, so the task reads a limit of 1.
		VLCgiPref.setRetryLimit(1);

		new VLBillingConfirmTask(activity).execute();

		// attempts -1, 0 and 1 may retry; the one counting 2 is over the limit
		Await.until(() -> ShadowLog.getLogsForTag("VLBillingConfirmTask").stream().filter(log -> log.msg.equals("onPostExecute : end")).count() == 4);
		// One connection attempt is logged per try, so four tries mean four logged URL
		// connections.
		assertEquals(4, ShadowLog.getLogsForTag("VLHttpConnect").stream().filter(log -> log.msg.startsWith("getJSONObject : connectUrl")).count());
		awaitUnity("0");
	}
}
