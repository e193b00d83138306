/*
 * Holds one ad's id, icon revision, class, texts, type, value and time, plus a count of showings
 * that only its own methods change. Equality and hash depend on the id alone, so two objects with
 * different texts still match in sets and maps.
 */
package com.garridor.sdk;

import java.io.Serializable;

public class SWA_AdData implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private int adId;
	private int iconVersion;
	private int category;
	private String title = null;
	private String adText1 = null;
	private String adText2 = null;
	private String adtype = null;
	private String value;
	private int countShown;
	private long time;

	public SWA_AdData(int id, int revision, int adClass, String title, String phrase, String longPhrase, String adtype, String value, long time) {
		this.adId = id;
		this.iconVersion = revision;
		this.category = adClass;
		this.title = title;
		this.adText1 = phrase;
		this.adText2 = longPhrase;
		this.adtype = adtype;
		this.value = value;
		// Every new object starts with no recorded showings.
		this.countShown = 0;
		this.time = time;
	}	

	public long getTime() {
		return time;
	}
	
	public int getShownCount() {
		return countShown;
	}

	public void clearShownCount() {
		this.countShown = 0;
	}

	public void increaseShownCount() {
		this.countShown++;
	}
	
	public int getId() {
		return adId;
	}
	
	public String getValue() {
		return value;
	}

	public String getadtype() {
		return adtype;
	}
	
	public int getRevision() {
		return iconVersion;
	}
	
	public int getAdClass() {
		return category;
	}

	public String getAdText2() {
		return adText2;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getPhrase() {
		return adText1;
	}
	
	/**
	 * @return the same value as getAdText2()
	 */
	public String getLongPhrase() {
		return adText2;
	}
	
	public void setId(int adId) {
		this.adId = adId;
	}
	
	public void setAdClass(int category) {
		this.category = category;
	}
	
	public void setRevision(int iconVersion) {
		this.iconVersion = iconVersion;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Sets the first ad text (the value returned by getPhrase()).
	 * @param adText1
	 */
	public void setPrice(String adText1) {
		this.adText1 = adText1;
	}

	public String getIconFileName() {
		// Joins id and revision, e.g. id 42 with revision 3 gives "42_3", so each new revision
		// gives a different name.
		return Integer.toString(adId) + "_" + Integer.toString(iconVersion);
	}
	
	public boolean isAdIconRegistered() {
		// A revision of zero or below counts as no icon registered.
		return (iconVersion > 0);
	}
	
	@Override
	public Object clone() {
		// Going through the constructor resets the copy's shown count to zero instead of carrying
		// it over.
		return new SWA_AdData(adId, iconVersion, category, title,
				adText1, adText2, adtype, value, time);
	}
	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof SWA_AdData) {
			SWA_AdData ad = (SWA_AdData)o;
			// Only the ids are compared; every other field may differ.
			if(ad.adId == this.adId) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// The id is returned so that equal objects share a hash, matching equals.
		return adId;
	}

	@Override
	public String toString() {
		// For example, id 42, revision 3, title "Sale" and text "Now" give "[42_3] Sale/Now".
		return "[" + Integer.toString(adId) + "_" + Integer.toString(iconVersion)+ "] " + title + "/" + adText1;
	}
}
