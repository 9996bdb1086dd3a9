/*
 * Runs VLinkManager against StandInServer, which proxySendLinkHosts puts in front of the send-link
 * API hosts through the JVM's http and https proxy properties. A store link on that API is
 * resolved to the market link the server answers, then opened with ACTION_VIEW; any other link
 * opens directly. accessVLinkAPI stores its result once, with the accd of a link followed before,
 * and a failing call sends an error report and stores nothing. Every check waits through Await
 * because the requests run off the test thread.
 */
package com.renralia.vlink.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.renralia.Await;
import com.renralia.activity.VLUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VLinkManagerTest {

	private StandInServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, new File("."));
		server.proxySendLinkHosts();
		activity = Robolectric.buildActivity(VLUnityActivity.class).setup().get();
		// getUniqueID joins the build serial and this ANDROID_ID, as the first test checks.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	@After
	public void tearDown() {
		server.stop();
		// The proxy properties are JVM-wide, so leaving them set would route later tests' HTTP
		// through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private Intent awaitOpened() {
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened;
	}

	private void awaitResultStored() {
		Await.until(() -> VLinkUtil.isPreferences(activity, "set_vlink_result"));
	}

	@Test
	public void storeLinkOfTheSendLinkApiOpensItsAnswerAndTheApiResultGivesTheLinksAccd() {
		VLinkManager.openStoreLink(activity, "https://api.sendlink.example/api/store_link/?accd=A77&package=com.example.next", "p1", "c1", "u1");
		// The API's answer, the package's market link, is what gets opened, not the API link
		// itself.
		assertEquals("market://details?id=com.example.next", awaitOpened().getDataString());

		VLinkManager.accessVLinkAPI(activity, "p1", "c1", "u1");
		Await.until(() -> !VLinkManager.getVLinkAccd(activity).isEmpty());

		assertEquals("A77", VLinkManager.getVLinkAccd(activity));
		assertTrue(VLinkUtil.isPreferences(activity, "set_vlink_result"));
		assertEquals(Build.SERIAL + "_a1b2c3", VLinkManager.getUniqueID(activity));
	}

	@Test
	public void plainStoreLinkOpensDirectly() {
		VLinkManager.openStoreLink(activity, "market://details?id=com.example.next", "p1", "c1", "u1");

		assertEquals("market://details?id=com.example.next", awaitOpened().getDataString());
	}

	@Test
	public void apiResultIsStoredOnce() {
		VLinkManager.accessVLinkAPI(activity, "p1", "c1", "u1");
		awaitResultStored();
		// No link has been followed yet, so the stored result carries an empty accd.
		assertEquals("", VLinkManager.getVLinkAccd(activity));

		// a link followed later is not asked for again
		String link = "https://api.sendlink.example/api/store_link/?accd=A77&package=com.example.next";
		VLinkManager.openStoreLink(activity, link, "p1", "c1", "u1");
		awaitOpened();
		VLinkManager.accessVLinkAPI(activity, "p1", "c1", "u1");
		// the send-link requests run one after another: this one ends after any that the call started
		VLinkManager.openStoreLink(activity, link, "p1", "c1", "u1");
		awaitOpened();

		// The stored result was not replaced, so the accd of the followed link never reaches it.
		assertEquals("", VLinkManager.getVLinkAccd(activity));
	}

	@Test
	public void apiErrorSendsTheErrorReportAndStoresNoResult() {
		// An empty first argument makes the API fail with code 203, which is reported with the
		// device's unique id as lead_uid.
		VLinkManager.accessVLinkAPI(activity, "", "c1", "u1");

		Await.until(() -> !server.errorReports.isEmpty());
		assertEquals("203", server.errorReports.get(0).get("error_code"));
		assertEquals(VLinkManager.getUniqueID(activity), server.errorReports.get(0).get("lead_uid"));
		assertFalse(VLinkUtil.isPreferences(activity, "set_vlink_result"));
	}
}
