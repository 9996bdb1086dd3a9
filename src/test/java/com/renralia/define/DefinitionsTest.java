/*
 * Checks definition constants: VLBanner's id arrays, which VLMessage an error code picks on a
 * debuggable build, and that message text follows the device locale.
 */
package com.renralia.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DefinitionsTest {

	@Test
	public void bannerArraysHoldTheirBannerIds() {
		assertEquals("[2,3,4]", VLBanner.getHomeBannerArray().toString());
		assertEquals("[" + VLBanner.MOVIE.getId() + "]", VLBanner.getStorySelectBannerArray().toString());
		for (VLBanner banner : VLBanner.values()) {
			// Only MOVIE may hold MOVIE's id, so the story select array stands for exactly one
			// banner.
			assertTrue(banner == VLBanner.MOVIE || banner.getId() != VLBanner.MOVIE.getId());
		}
	}

	@Test
	public void debuggableBuildGivesTheErrorsDebugMessage() {
		Application app = RuntimeEnvironment.getApplication();
		// The installed package is flagged debuggable before the codes are read; W3002 then gives
		// the debug check message, while E1001 keeps the error alert message.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;

		assertEquals(VLMessage.DEBUG_CHECK_MSG, VLErrorCode.W3002.getMessage());
		assertEquals("Communication did not complete normally.", VLErrorCode.W3002.getMessage().getString());
		assertEquals(VLMessage.ALERT_TYPE_ERROR_MSG, VLErrorCode.E1001.getMessage());
	}

	@Test
	@Config(qualifiers = "ja")
	public void messagesAreJapaneseOnAJapaneseDevice() {
		assertEquals("正常に通信ができませんでした。", VLMessage.DEBUG_CHECK_MSG.getString());
	}
}
