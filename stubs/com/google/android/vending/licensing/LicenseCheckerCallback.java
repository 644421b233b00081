// Stand-in for the outside licensing library, for this build.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	/** licensed */
	void a(int reason);

	/** error */
	void b(int errorCode);

	/** not licensed */
	void c(int reason);
}
