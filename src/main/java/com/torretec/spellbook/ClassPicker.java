/*
 * Lists six spellcaster classes by their localized names and returns the chosen class's key to the
 * caller.
 */
package com.torretec.spellbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torretec.spellbook.activities.SpellbookListActivity;

public class ClassPicker extends SpellbookListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_picker);
		
		// The display order here must match the key array in onListItemClick, because the tapped
		// position indexes both.
		String [] classes = new String[]{
			getText(R.string.bard).toString(),
			getText(R.string.cleric).toString(),
			getText(R.string.druid).toString(),
			getText(R.string.paladin).toString(),
			getText(R.string.ranger).toString(),
			getText(R.string.sorcerer).toString(),
		};
		
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				android.R.id.text1, classes);        
        
		setListAdapter(mAdapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// return intent with the class key as its action
		String[] classes = new String[]{"bard", "cleric", "druid","paladin", "ranger", "sorcerer"};
		// The key travels as the result intent's action, so position 2 returns druid.
		setResult(RESULT_OK, new Intent().setAction(classes[position]));
		finish();
	}
}
