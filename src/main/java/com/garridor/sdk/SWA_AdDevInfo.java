/*
 * Keeps the app key and display settings in static fields shared across the package; each initData
 * call overwrites all seven, so the latest call's values apply to every reader.
 */
package com.garridor.sdk;

public class SWA_AdDevInfo {
	static String swa_appKey;
	static String swa_effect;
	static String swa_reloadInterval;
	static String swa_uppertextcolor;
	static String swa_lowertextcolor;
	static String swa_bgshadowindex;
	static String swa_bgcolor;
	
	public void initData(String appKey, String effect, String reloadInterval, String textcolor, String lowertextcolor, String shadow, String bgcolor){
		swa_appKey = appKey;
		swa_effect = effect;
		swa_reloadInterval = reloadInterval;
		swa_uppertextcolor = textcolor;
		swa_lowertextcolor = lowertextcolor;
		swa_bgshadowindex = shadow;
		swa_bgcolor = bgcolor;
	}
}
