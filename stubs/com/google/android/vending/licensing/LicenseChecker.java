// Stand-in for the outside licensing library, for this build: every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Never contacts anything and never grants access: checkAccess always reports "not licensed".
 */
public class LicenseChecker {

	/** Reason code passed to LicenseCheckerCallback.c */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.c(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
