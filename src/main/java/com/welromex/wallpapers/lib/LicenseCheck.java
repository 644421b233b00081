/*
 * Runs a license check when the activity is created and reacts through LicenseResultCallback.
 * Method a continues to the main wallpapers activity. Method b shows the error code in a toast and
 * then continues as well. Method c shows the not-licensed dialog, whose buttons go to
 * BuyAppClickListener and FinishActivityListener. The checker is created in onCreate and released
 * in onDestroy.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseCheck extends Activity {

	private LicenseCheckerCallback callback;
	private LicenseChecker checker;
	private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
	
	private void checkLicense() {	
        checker.checkAccess(callback);
	}

	private void startMainAndFinish() {
		startActivity(new Intent(this, wallpapers.class));
		finish();
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
		callback = new LicenseResultCallback();
		// The policy's stored data is encoded with a key built from the salt, the package name and
		// the android_id read above, so it is tied to this package and device.
		checker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)),	publicKey);
		checkLicense();

	}

	private class LicenseResultCallback implements LicenseCheckerCallback {
		
		public void a(final int reason) {
			// Each callback returns early if the activity is already finishing, so a late result
			// neither starts a second activity nor shows a dialog on a closing screen.
			if (isFinishing())
				return;
			startMainAndFinish();
		}
		
		public void b(final int errorCode) {
			if (isFinishing())
				return;
			showMessage("Error: " + errorCode);
			startMainAndFinish();
		}
		
		public void c(final int reason) {
			if (isFinishing())
				return;
			// Id 0 reaches onCreateDialog, which ignores the id and builds the same non-cancelable
			// dialog.
			showDialog(0);
		}
	}

	protected Dialog onCreateDialog(int id) { 
		return new AlertDialog.Builder(this).setTitle("Application Not Licensed").setCancelable(false).setMessage("This application is not licensed. Please purchase it from Android Market")
		.setPositiveButton("Buy App", new BuyAppClickListener(this))
		.setNegativeButton("Exit", new FinishActivityListener(this))
		.create(); 
	}

	protected void onDestroy() {
		super.onDestroy();
		// The checker is set in onCreate, so it is not null when onDestroy runs.
		checker.onDestroy();
	}
}
