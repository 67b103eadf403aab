package com.cyvevo.alquran;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Splash screen fixed to portrait that opens MainActivity after about one second.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);
		
		// The delay runs off the UI thread. If sleep throws, MainActivity is never started; nor is
		// it when this splash was left or recreated meanwhile, since the new one has its own delay.
		Thread backgroud = new Thread () {
			@Override
			public void run () {
				try {
					sleep(1000);
					if (isFinishing() || isChangingConfigurations()) {
						return;
					}
					Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
					startActivity(mainIntent);
					finish();
				} catch (Exception e){
					
				}
			}
		};
		backgroud.start();
	}
	

}
