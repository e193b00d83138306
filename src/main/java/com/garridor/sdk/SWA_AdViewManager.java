/*
 * Declares how an ad view is set up with an Activity, a gender constant, an age and a test flag,
 * plus a location.
 */
package com.garridor.sdk;

import android.app.Activity;

public interface SWA_AdViewManager {
	public static final int GENDER_NONE = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	
	public void initAdView(Activity parent, int gender, int age, boolean test);
	public void setLocation(double latitude, double longitude);

}
