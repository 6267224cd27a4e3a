/*
 * Hosts the login screen and an enquiry screen as two tabs of a TabHost. A LocalActivityManager
 * drives the tab activities and receives this activity's create, resume and pause calls. At start
 * it installs the crash handler when none is present and requests fine and coarse location. The
 * permission result reselects the login tab when either location permission is granted; otherwise
 * it shows a toast.
 */
package com.talvetia;

import android.Manifest;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener {
	TabHost myTabHost;
	LocalActivityManager mlam;
	TabHost.TabSpec login, enquiry;
	Intent intent, intent2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.talvetia.CrashingReport.ExceptionHandler)) {

            Thread.setDefaultUncaughtExceptionHandler(
					new com.talvetia.CrashingReport.ExceptionHandler(
							this));
		}

		String[] PERMISSIONS = {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
		};
		// This request code must match the value tested in onRequestPermissionsResult, or the
		// result is ignored.
		int REQUEST_ID_MULTIPLE_PERMISSIONS=100;
		if (!BasePage.hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_ID_MULTIPLE_PERMISSIONS);
		}

		// Passing false lets several tab activities stay alive together; the dispatch calls
		// forward this activity's lifecycle to them.
		mlam = new LocalActivityManager(this, false);
		mlam.dispatchCreate(savedInstanceState);

		myTabHost = (TabHost) findViewById(android.R.id.tabhost);
		login = myTabHost.newTabSpec("tab1");
		enquiry = myTabHost.newTabSpec("tab2");

		intent = new Intent().setClass(LoginEnquiryTab.this, LoginActivity.class);
		login.setIndicator(getResources().getString(R.string.btn_login));
		login.setContent(intent);
		myTabHost.addTab(login);

		intent = new Intent().setClass(LoginEnquiryTab.this, Enquiry.class);
		enquiry.setIndicator(getResources().getString(com.norvalia.R.string.enquiry));
		enquiry.setContent(intent);
		myTabHost.addTab(enquiry);

		myTabHost.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mlam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the tab activities whether they are being finished or only paused.
		mlam.dispatchPause(isFinishing());
	}

	public void onTabChanged(String tabId) {
		System.out.println(tabId);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		boolean FineLocation = false, CoarseLocation = false;
		if (requestCode == 100) {
			// An empty result array means the request was interrupted, and nothing is done.
			if (grantResults.length > 0) {
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						FineLocation = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
					}
					if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						CoarseLocation = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
					}
				}

				if (FineLocation || CoarseLocation) {
					myTabHost.setCurrentTab(0);
				} else {
					Toast.makeText(LoginEnquiryTab.this, "Location permission required", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
