package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash-reporting SDK, which can't be had here (the served
 * crittercism-android-agent has no init(Context, String)). It reports nothing.
 */
public class Crittercism {

	public static void init(Context aContext, String aAppId) {
	}
}
