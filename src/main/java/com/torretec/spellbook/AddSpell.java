/*
 * Shows the add-spell layout in a support-library fragment activity, with no further logic.
 */
package com.torretec.spellbook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class AddSpell extends FragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_spell);
	}
	
}
