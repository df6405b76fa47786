package com.SollaRia;

import android.app.Application;

/**
 * Named in the manifest: gives StreamData the context through which SaveRecord writes the app's files.
 */
public class SollaRiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		StreamData.mContext = this;
	}
}
