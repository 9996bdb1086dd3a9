/*
 * Stand-in for a class of the web-view plug-in (outside code, not served): a() does nothing, and the
 * constants are the values that the project's uses of them need.
 */
package com.onevcat.uniwebview;

public class UniWebViewCustomViewActivitya {

	/** Line end of /proc/meminfo. */
	public static final byte J = '\n';

	/** Lowest digit. */
	public static final byte Y = '0';

	/** Highest digit. */
	public static final byte k = '9';

	/** Read buffer size for /proc/meminfo. */
	public static final int Z = 8192;

	/** HTTP OK. */
	public static final int q = 200;

	/** Banner id of VLBanner.MOVIE, one that no other banner has. */
	public static final int B = 6;

	public static void a() {
	}
}
