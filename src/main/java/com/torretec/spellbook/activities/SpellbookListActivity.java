/*
 * Does the same home-button setup as SpellbookActivity for list screens, but with no null check,
 * so every screen built on it must have an action bar.
 */
package com.torretec.spellbook.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * Base of the app's list screens: an ActionBarSherlock list activity whose action bar home button
 * is on.
 */
public class SpellbookListActivity extends SherlockListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
}
