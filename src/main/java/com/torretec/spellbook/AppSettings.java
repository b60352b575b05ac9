/*
 * Holds the app-wide log tag and a debug switch as constants.
 */
package com.torretec.spellbook;

public class AppSettings {

	/** Logging **/
	public static final String TAG = "Spellbook";
	public static final boolean DEBUG = true;

}
