/*
 * Callbacks for when an ad is received or fails to arrive.
 */
package com.garridor.sdk;

public interface SWA_Listener {
	public void SWA_onReceiveAd();
	public void SWA_onFailedToReceiveAd(boolean result);
}
