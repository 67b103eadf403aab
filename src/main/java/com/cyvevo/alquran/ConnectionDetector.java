/*
 * Wraps a context to answer whether a connected network is active, and to show a one-button alert.
 * The check never shows the alert itself, so a caller must do both steps.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and tells the user when it has none.
 */
public class ConnectionDetector {
	private Context mContext;

	public ConnectionDetector(Context c) {
		mContext = c;
	}

	/**
	 * Returns false when the connectivity service is unavailable, when no network is active, or
	 * when the active network is not connected yet.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Builds a new alert on each call, and its only button just dismisses it.
	 */
	public void showAlertDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle("No Internet Connection");
		dialogBuilder.setMessage("Connect to the internet to download the audio files.");
		dialogBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}
}
