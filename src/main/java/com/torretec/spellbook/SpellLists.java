/*
 * Lists the spell classes as tappable titles: each class title opens SpellListView with that
 * class's key as an extra, while the domains title opens DomainsView with no extra. The action bar
 * shows the current character as its subtitle, read from a database adapter that is opened and
 * closed again within onCreate. The options menu adds an always-visible search button, and Up
 * navigation leads back to the Toc screen.
 */
package com.torretec.spellbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class SpellLists extends SpellbookActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must contain every title id looked up below, since a missing id makes
        // findViewById return null and the listener call fails.
        setContentView(R.layout.spell_lists_toc);
                
        TextView btn = (TextView) findViewById(R.id.bard_title);
        btn.setOnClickListener(BardListener);

        TextView btn2 = (TextView) findViewById(R.id.cleric_title);
        btn2.setOnClickListener(ClericListener);

        TextView btn7 = (TextView) findViewById(R.id.domains_title);
        btn7.setOnClickListener(DomainsListener);

        TextView btn3 = (TextView) findViewById(R.id.druid_title);
        btn3.setOnClickListener(DruidListener);

        TextView btn4 = (TextView) findViewById(R.id.paladin_title);
        btn4.setOnClickListener(PaladinListener);

        TextView btn5 = (TextView) findViewById(R.id.ranger_title);
        btn5.setOnClickListener(RangerListener);

        TextView btn6 = (TextView) findViewById(R.id.sorcerer_title);
        btn6.setOnClickListener(SorcererListener);

		// Only needed for the subtitle, so the adapter is closed right after the read instead of
		// being kept for the activity's life.
		SpellDbAdapter mDb = new SpellDbAdapter(this);
		mDb.open();
		String title = mDb.getCurrentCharTitle();
		mDb.close();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(title);
		actionBar.setTitle(getString(R.string.spell_lists_title));
		actionBar.setDisplayHomeAsUpEnabled(true);

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//Create a persistent search button
    	com.actionbarsherlock.view.MenuItem searchItem = menu.add(Menu.NONE, 1, Menu.NONE, "Search");
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    	return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
			case 1:{
				onSearchRequested();
				break;
			}
			// CLEAR_TOP reuses an existing Toc on the back stack and drops this screen and
			// anything above it.
			case android.R.id.home:{
				Intent intent = new Intent(this, Toc.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default: 
				return super.onOptionsItemSelected(item);
        }
		 return true;
    }

    /**
     * The class listeners differ only in the key put under "com.torretec.spellbook.ClassName".
     * SpellListView uses that key for its queries and as a string resource name for its title, so
     * a new class needs both spell data and a string resource with the same name.
     */
    private View.OnClickListener BardListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            // The target activity is named by package and class string, so it is resolved when the
            // intent is started.
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "bard");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener ClericListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "cleric");
            startActivity(myIntent);
        }
    };
    
    /**
     * Unlike the class listeners, this one sends no class extra.
     */
    private View.OnClickListener DomainsListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.DomainsView");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener DruidListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "druid");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener PaladinListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "paladin");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener RangerListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "ranger");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener SorcererListener = new View.OnClickListener() {
        public void onClick(View v) {
	        Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellListView");
	        myIntent.putExtra("com.torretec.spellbook.ClassName", "sorcerer");
            startActivity(myIntent);
        }
    };

}
