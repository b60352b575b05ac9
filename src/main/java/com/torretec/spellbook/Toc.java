/*
 * Table of contents for the current spellbook: each text button starts another screen, and the
 * book itself is edited in CreateBook, which returns a result. The SpellDbAdapter is created once
 * but is open only between onStart and onStop. It supplies the subtitle and the current book's id.
 * After an edit the subtitle is reloaded, and a deleted book finishes this screen. The home button
 * goes back to BookPicker.
 */
package com.torretec.spellbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class Toc extends SpellbookActivity {

    private SpellDbAdapter mDb;
    private static final int EDIT_BOOK_CODE=0;

    /**
     * Opens the full spell list.
     */
    private View.OnClickListener SpellsAZListener = new View.OnClickListener() {
        public void onClick(View v) { 	
            Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellsAz");
            startActivity(myIntent);
        }
    };
    
    private View.OnClickListener SpellbookListener = new View.OnClickListener() {
        public void onClick(View v) { 	
            Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellFaves");
            startActivity(myIntent);
        }
    };

    private View.OnClickListener SpellListsListener = new View.OnClickListener() {
        public void onClick(View v) { 	
            Intent myIntent = new Intent();
            myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellLists");
            startActivity(myIntent);
        }
    };

    /**
     * Passes the current character's id as the book id and asks for a result under EDIT_BOOK_CODE,
     * so onActivityResult can react to the edit.
     */
    private View.OnClickListener editSpellbookListener = new View.OnClickListener() {
        public void onClick(View v) { 	
            Log.d(Spellbook.TAG, "Edit book!");
            Intent intent = new Intent(Toc.this, CreateBook.class);
            int book = mDb.getCurrentChar();
            intent.putExtra("com.torretec.spellbook.id", book);
            startActivityForResult(intent, EDIT_BOOK_CODE);
        }
    };
		
    /**
     * Opens a market search for the publisher's apps.
     */
    private View.OnClickListener moreAppsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Example Publisher\""));
            startActivity(marketIntent);
        }
    } ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toc);

        TextView btn = (TextView) findViewById(R.id.spells_az);
        btn.setOnClickListener(SpellsAZListener);

        TextView btn2 = (TextView) findViewById(R.id.my_spellbook);
        btn2.setOnClickListener(SpellbookListener);
				
        TextView btn4 = (TextView) findViewById(R.id.spell_lists);
        btn4.setOnClickListener(SpellListsListener);
				
        TextView btn3 = (TextView) findViewById(R.id.edit_spellbook);
        btn3.setOnClickListener(editSpellbookListener);
        
        TextView btn5 = (TextView) findViewById(R.id.z);
        btn5.setOnClickListener(moreAppsListener);

        // The adapter is only created here. It is opened in onStart and closed in onStop, so it is
        // reopened each time the screen comes back.
        mDb = new SpellDbAdapter(this);
    }

    @Override
        protected void onStart() {
            super.onStart();
            mDb.open();
            // setTitle must come after open, since it reads the current character's title from the
            // database.
            setTitle();
        }

    @Override protected void onStop() {
        mDb.close();
        super.onStop();
    }

    private void setTitle() {
        String title = mDb.getCurrentCharTitle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(title);
        actionBar.setTitle(getString(R.string.toc));
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK is handled; any other result changes nothing.
            switch (resultCode) {

                case RESULT_OK:
                    if (data != null) {
                        // A delete extra of true means the book is gone, so this screen finishes
                        // instead of reloading its title.
                        if (data.getBooleanExtra("delete", false)) {
                            finish();

                            break;
                        }
                    }
                    // The book may have been renamed, so the subtitle is reloaded.
                    if (requestCode == EDIT_BOOK_CODE){
                        setTitle();

                    }
                    break;

                default:
                    break;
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

            boolean result=true;

            switch(item.getItemId()) {
                case 1:
                    onSearchRequested();
                    break;

                case android.R.id.home:
                    // Home returns to BookPicker, clearing the activities above it if it is
                    // already in the task.
                    Intent intent = new Intent(this, BookPicker.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
            return result;
        }
}
