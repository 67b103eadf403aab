/*
 * Base activity that loads the shared CSP settings and applies the saved orientation on create and
 * again on each configuration change. st_lands 1 locks landscape and any other value portrait,
 * while st_oren is written to the system accelerometer rotation setting. Subclasses rely on csp
 * being set once super.onCreate returns.
 */
package com.cyvevo.alquran;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;

public class AbtracActivity extends ActionBarActivity {

	public CSP csp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		csp = CSP.getInstant(getApplicationContext());
		
		if (csp.getInt(CSP.st_lands) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION,
				csp.getInt(CSP.st_oren));
	}
	
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (csp.getInt(CSP.st_lands) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION,
				csp.getInt(CSP.st_oren));
	}
	
	
	
	

}
