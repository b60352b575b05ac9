/*
 * Home screen listing the user's spellbooks in a grid, with an extra tile for adding one and the
 * gold total in the action bar subtitle. Tapping a book makes it the current character in
 * SpellDbAdapter and opens the table of contents. Long-pressing a book opens CreateBook to edit
 * it. The add tile calls addSpellbook, which opens CreateBook if gold covers BOOK_COST and
 * otherwise the store. Results from both screens return through onActivityResult, which re-queries
 * the books, refreshes the gold shown and may open the new book or retry creation.
 */
package com.torretec.spellbook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.GoogleStoreActivity;
import com.torretec.spellbook.activities.SpellbookActivity;

public class BookPicker extends SpellbookActivity{
	
	/**
	 * Gold a new book costs; CreateBook charges this same amount when a book is created.
	 */
	public static int BOOK_COST = 15;
	
	SpellDbAdapter mDbHelper;
	Cursor mCharacters;
	BookAdapter mAdapter;
	private GridView GRIDVIEW;
	protected int CREATE_BOOK_CODE = 0;
	protected int PURCHASE_CODE = 1;
	/**
	 * Set only when addSpellbook starts a create, so that a successful CreateBook result opens the
	 * new book; a cancelled result and each onResume clear it. onActivityResult runs before
	 * onResume, so the flag is still set when the result arrives.
	 */
	private boolean LAUNCH =  false;
	ActionBar actionBar;
	
	private AdapterView.OnItemClickListener bookListener =
            new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// The cell past the last row is the new-book tile. For real books, the id passed here
        	// is the row's _id from BookAdapter.getItemId.
        	if ( position == mCharacters.getCount() ){
        		addSpellbook();
        	} else {
        		// tell DBHelper who we are
        		mDbHelper.setCurrentChar((int) id);
        		// Open up the Toc for that character
        		Intent myIntent = new Intent();
				myIntent.setClassName("com.torretec.spellbook",
					"com.torretec.spellbook.Toc");
				startActivity(myIntent);
        	}
        }
    };

    private AdapterView.OnItemLongClickListener editListener =
            new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        	if ( position == mCharacters.getCount() ){// add spellbook
        		addSpellbook();
        	} else { // edit spellbook
        		Log.d(Spellbook.TAG, "Edit book!");
        		Intent intent = new Intent(BookPicker.this, CreateBook.class);
        		// Reads _id from the row at the pressed position and passes it to CreateBook,
        		// which switches to edit mode when it receives an id.
        		mCharacters.moveToPosition(position);
        		int book = mCharacters.getInt(mCharacters.getColumnIndex("_id"));
        		intent.putExtra("com.torretec.spellbook.id", book);
        		startActivityForResult(intent, CREATE_BOOK_CODE);
        	}
        	// Returning true consumes the long press, so the normal click does not also fire.
        	return true;
        }
    };
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_picker);
		
		GRIDVIEW = (GridView) findViewById(R.id.book_grid);
		
		// Get database for spell data
		mDbHelper = new SpellDbAdapter(this);
		mDbHelper.open();

		// Get all of my spellbooks!
		mCharacters = mDbHelper.getCharacters();
        mAdapter = new BookAdapter(this, mCharacters);
        GRIDVIEW.setAdapter(mAdapter);
        
        GRIDVIEW.setOnItemClickListener(bookListener);
        GRIDVIEW.setOnItemLongClickListener(editListener);
        
        // Setup the ActionBar
        actionBar = getSupportActionBar();
        actionBar.setTitle( getString(R.string.bookPickerTitle) );
	}
	
	public void onResume(){
		super.onResume();
		// Re-queries on every return so that added, edited or deleted books and the current gold
		// appear; update closes the previous cursor.
		mCharacters = mDbHelper.getCharacters();
		mAdapter.update(mCharacters);
		LAUNCH = false;
		actionBar.setSubtitle( mDbHelper.getGold() + " gp");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCharacters.close();
		mDbHelper.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result from either CreateBook or the store drops any pending launch and does
		// nothing else.
		if(resultCode == RESULT_CANCELED){
			LAUNCH = false;
		} else if (requestCode == CREATE_BOOK_CODE){
			mCharacters = mDbHelper.getCharacters();
			mAdapter.update(mCharacters);
			// no book is left to select after the last one was deleted
			if (mCharacters.moveToLast()) {
				int book = mCharacters.getInt(mCharacters.getColumnIndex("_id"));
				mDbHelper.setCurrentChar(book);
			}
			actionBar.setSubtitle( mDbHelper.getGold() + " gp");
			// if create and launch
			if (LAUNCH){
				// launch to new created spellbook!
				Intent myIntent = new Intent();
				myIntent.setClassName("com.torretec.spellbook",
					"com.torretec.spellbook.Toc");
				startActivity(myIntent);
			}
		} else if (requestCode == PURCHASE_CODE){
			int gold = mDbHelper.getGold();
			actionBar.setSubtitle( gold + " gp");
			// After a purchase, creation is retried only if gold now covers the cost: with 10 gp
			// and a purchase bringing it to 25, addSpellbook opens CreateBook.
			if ( gold >= BOOK_COST ){
				addSpellbook();
			}
		}
	}

	/**
	 * The test is >=, so exactly 15 gp is enough to start creation.
	 */
	protected void addSpellbook() {
		int cur_gold = mDbHelper.getGold();
		// if user has enough gold
		if ( cur_gold >= BOOK_COST ) {
			LAUNCH = true;
			Log.d(Spellbook.TAG, "Create new book!");
			Intent intent = new Intent(this, CreateBook.class);
			startActivityForResult(intent, CREATE_BOOK_CODE);
		} else { // launch the store for purchase
			Log.d(Spellbook.TAG, "Not enough Gold. Launching shop");
			Intent intent = new Intent(this, GoogleStoreActivity.class);
			startActivityForResult(intent, PURCHASE_CODE);
		}
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched in onOptionsItemSelected to open the About screen.
        menu.add(Menu.NONE, 1, Menu.NONE, "About")
        	.setIcon(android.R.drawable.ic_menu_info_details).
        	setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 1:// About
    		Intent intent = new Intent(this, About.class);
    		startActivity(intent);
    		return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }

}
