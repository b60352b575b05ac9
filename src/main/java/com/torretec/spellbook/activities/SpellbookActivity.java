/*
 * Turns on the action bar's home button for every screen that extends it, once the superclass
 * onCreate has run; a subclass overriding onCreate must call super to keep this.
 */
package com.torretec.spellbook.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens: an ActionBarSherlock activity whose action bar home button is on, so
 * that screens handling android.R.id.home are reached by Up.
 */
public class SpellbookActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A floating window, such as CreateBook's, has no action bar.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}
}
