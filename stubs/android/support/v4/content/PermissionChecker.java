/*
 * Stand-in for the support library's PermissionChecker (served only as an AAR, which Maven puts on no
 * class path): the granted constant and the check for this process.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {

	public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

	private PermissionChecker() {
	}

	/**
	 * Unlike the support library, this never consults app ops, so it never answers
	 * PERMISSION_DENIED_APP_OP.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
