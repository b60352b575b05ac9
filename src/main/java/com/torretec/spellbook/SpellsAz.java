/*
 * Lists spells through a SpellListFragment. The screen is titled either with the search query or
 * as the full spell list, with the current character as its subtitle. The home button goes back to
 * Toc.
 */
package com.torretec.spellbook;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class SpellsAz extends SpellbookActivity {
	
  @Override 
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.empty);

    // After the activity is recreated the fragment manager restores the list fragment, so a new
    // one is added only on first creation.
    if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
      SpellListFragment list = new SpellListFragment();
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
    }

    // The adapter is open just long enough to read the current character's title.
    SpellDbAdapter mDb = new SpellDbAdapter(this);
    mDb.open();
    String character = mDb.getCurrentCharTitle();
    mDb.close();

    Intent intent = getIntent();
    ActionBar actionBar = getSupportActionBar();

    if (actionBar == null) {
      Log.d(Spellbook.TAG, "ActionBar is null");
    } else {
      // A search intent titles the screen with its query, for example "Search: fire".
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        actionBar.setSubtitle(character);
        actionBar.setTitle("Search: "+query);
      } else {
        actionBar.setSubtitle(character);
        actionBar.setTitle(getString(R.string.allSpells));
      }  
      actionBar.setDisplayHomeAsUpEnabled(true);

    }
  }

  @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(Menu.NONE, 1, 0, "Search")
        .setIcon(android.R.drawable.ic_menu_search)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return super.onCreateOptionsMenu(menu);
    }

  @Override
     public boolean onOptionsItemSelected(MenuItem item) {
      // Starts as true so the search and home cases need no assignment; only unknown items defer
      // to the superclass.
      boolean result=true;

      switch(item.getItemId()) {
      case 1:
      onSearchRequested();
      break;

      case android.R.id.home:
      Intent intent = new Intent(this, Toc.class);
      // CLEAR_TOP returns to a Toc already in the task by finishing the activities above it,
      // instead of stacking a new one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      break;

      default:
      result = super.onOptionsItemSelected(item);
      }
      return result;
      }

}
