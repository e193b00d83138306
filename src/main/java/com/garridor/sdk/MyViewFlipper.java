package com.garridor.sdk;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The flipper that SWA_AdView.makeLayout builds for the banner.
 */
public class MyViewFlipper extends ViewFlipper {

	/**
	 * Only this constructor exists, so the flipper can be built in code but not inflated from XML.
	 */
	public MyViewFlipper(Context context) {
		super(context);
	}
}
