/*
 * Activity listing the current character's favorite spells, either as one flat list or grouped by
 * level for a chosen class. The mode is stored per character in SpellDbAdapter as "list" or a
 * class name, and onCreate reads it to pick displayList or displayExpandedList. onResume then
 * loads the flat cursor or restores which groups are expanded. The options menu switches mode:
 * alphabetical directly, by class through ClassPicker and onActivityResult. The cursors, adapters
 * and database helper are shared fields, released per mode in onDestroy.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class SpellFaves extends SpellbookActivity implements AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener {
	private static final String TAG = "SpellBook";

	/**
	 * Request code for ClassPicker; onActivityResult acts only on results that carry it.
	 */
	private static final int GET_CODE = 0;

	/**
	 * Flat-mode cursor, read by row position in onItemClick and replaced by each updateSpellList
	 * call.
	 */
	private Cursor mSpellCursor;

	private ExpandableListView expandableListView;
	private ExpandableListAdapter mAdapter;
	private SimpleCursorAdapter spellsAdapter;
	private SpellDbAdapter mDbHelper;

	private Cursor groupCursor;

	/**
	 * True in flat mode; it decides menu visibility, what onResume loads, what is saved and
	 * restored, and which cursors onDestroy releases.
	 */
	private boolean LIST;

	private int mCharacter;

	/**
	 * The stored mode: "list" means flat, and any other value is used as a class name, both to
	 * query levels and as a string resource name for the subtitle.
	 */
	private String CLASS;

	/**
	 * One flag per level group, true where that group was expanded.
	 */
	private boolean[] expansionState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDbHelper = new SpellDbAdapter(this);
		mDbHelper.open();

		// Every favorites query below is scoped to this character id.
		mCharacter = mDbHelper.getCurrentChar();

		CLASS = mDbHelper.getFaveClass(mCharacter);
		Log.v(TAG, "fave class is " + CLASS);
		// Only the exact value "list" selects the flat view; anything else is treated as a class.
		if (CLASS.equals("list")) {
			displayList();
		} else {
			displayExpandedList();
		}
		
		String title = mDbHelper.getCurrentCharTitle();
		getSupportActionBar().setTitle(title);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void displayExpandedList() {
		LIST = false;

		// A null class falls back to "bard" before it is used in queries and resource lookups.
		if (CLASS == null)
			CLASS = "bard";

		setContentView(R.layout.expandable_spell_list);

		// The view being replaced, flat or grouped, closes its cursors here; onDestroy closes
		// only those of the mode shown last.
		if (mSpellCursor != null) {
			mSpellCursor.close();
		}
		if (mAdapter != null) {
			((CursorTreeAdapter) mAdapter).changeCursor(null);
		}

		getSupportActionBar().setSubtitle(getStringResourceByName(CLASS));

		// One row per level; "label" is shown as the group text and "level" is read by
		// getChildrenCursor to load that group's spells.
		groupCursor = mDbHelper.fetchLevelsByClass(CLASS);

		mAdapter = new MyExpandableListAdapter(groupCursor, this,
				R.layout.expandable_list_item, R.layout.expandable_list_item1,
				new String[] { "label" }, new int[] { R.id.text1 },
				new String[] { "spell" }, new int[] { R.id.text });

		// The lookup has to follow setContentView, because the list lives in the layout just set.
		expandableListView = (ExpandableListView) findViewById(android.R.id.list);
		expandableListView.setAdapter(mAdapter);
		expandableListView.setGroupIndicator(null);

		expandableListView.setOnChildClickListener(this);
	}

	/**
	 * Expands every group the adapter reports; for example, with 10 level groups it expands
	 * indices 0 to 9.
	 */
	public void expandAll() {
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	public void collapseAll() {
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			expandableListView.collapseGroup(i);
		}
	}

	/**
	 * Switches to flat mode but leaves the list without rows; updateSpellList, called from
	 * onResume or the alphabetical menu item, supplies the cursor.
	 */
	private void displayList() {
		LIST = true;
		setContentView(R.layout.spellfaves_list);
		// The grouped view being replaced closes its group and child cursors.
		if (mAdapter != null) {
			((CursorTreeAdapter) mAdapter).changeCursor(null);
		}

		getSupportActionBar().setSubtitle(null);

		fillData();
	}

	private void fillData() {
		String[] from = new String[] { "spell" };
		int[] to = new int[] { R.id.text };

		// The adapter starts with a null cursor, so the list is empty until updateSpellList runs.
		spellsAdapter = new SimpleCursorAdapter(this,
				R.layout.expandable_list_item1, null, from, to);
		ListView spelllist = (ListView) findViewById(R.id.spellfaves_list);
		spelllist.setAdapter(spellsAdapter);
		spelllist.setOnItemClickListener(this);
	}

	private void updateSpellList() {
		mSpellCursor = mDbHelper.fetchFaveSpells(mCharacter);

		// changeCursor closes the cursor it replaces, so refreshing on every resume does not pile
		// up open cursors.
		spellsAdapter.changeCursor(mSpellCursor);

		// Don't forget the empty text work-around
		int spellcount = mSpellCursor.getCount();
		TextView emptytext = (TextView) findViewById(android.R.id.empty);
		// The empty message shows only when the query returns zero rows.
		if (spellcount > 0)
			emptytext.setVisibility(View.GONE);
		else
			emptytext.setVisibility(View.VISIBLE);
	}

	/**
	 * The clicked position indexes mSpellCursor directly, since the adapter is built on that same
	 * cursor; SpellView receives the spell's name.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent myIntent = new Intent();
		myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellView");
		// Get the name of the spell at the clicked position
		mSpellCursor.moveToPosition(position);
		String spell = mSpellCursor.getString(mSpellCursor.getColumnIndex("spell"));
		myIntent.putExtra("com.torretec.spellbook.SpellName", spell);
		startActivity(myIntent);
	}

	public boolean onChildClick(ExpandableListView l, View v,
			int groupPosition, int childPosition, long id) {
		Intent myIntent = new Intent();
		myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellView");
		// Grouped mode passes the child row id rather than a name, under a different extra key.
		myIntent.putExtra("com.torretec.spellbook.SpellId", id);
		startActivity(myIntent);

		return false;
	}

	/**
	 * Looks up a string resource whose name equals the given text; for example "bard" resolves to
	 * the string named bard in this package.
	 */
	private CharSequence getStringResourceByName(String aString) {
		String packageName = "com.torretec.spellbook";
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getText(resId);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		Log.v(TAG, "Yay Menu! List is " + LIST);
		getSupportMenuInflater().inflate(R.menu.spell_faves_menu, menu);
		
		// Item id 1 is handled as search in onOptionsItemSelected.
		menu.add(0, 1, 0, "Search").setIcon(android.R.drawable.ic_menu_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem alpha = menu.findItem(R.id.display_alphabetical);
		MenuItem level = menu.findItem(R.id.display_class);
		MenuItem collapse = menu.findItem(R.id.collapse_all);
		MenuItem expand = menu.findItem(R.id.expand_all);
		// Flat mode hides the alphabetical, collapse and expand items, which only apply to the
		// grouped view; choosing a class stays available in both modes.
		if (LIST) {
			alpha.setVisible(false);
			level.setVisible(true);
			collapse.setVisible(false);
			expand.setVisible(false);
		} else {
			alpha.setVisible(true);
			level.setVisible(true);
			collapse.setVisible(true);
			expand.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.collapse_all:
			if (!LIST)
				collapseAll();
			break;
		case R.id.expand_all:
			if (!LIST)
				expandAll();
			break;
		case R.id.display_alphabetical:
			// Saving "list" makes the next onCreate open the flat view. updateSpellList is needed
			// because displayList leaves the list empty, and supportInvalidateOptionsMenu reruns
			// onPrepareOptionsMenu so the items match the new mode.
			mDbHelper.setFaveClass("list", mCharacter);
			displayList();
			updateSpellList();
			getSupportActionBar().setSubtitle(null);
			supportInvalidateOptionsMenu();
			break;
		case R.id.display_class:
			Intent intent = new Intent(this, ClassPicker.class);
			// The chosen class comes back through onActivityResult under GET_CODE.
			startActivityForResult(intent, GET_CODE);
			break;
		case 1:
			onSearchRequested();
			break;
		case android.R.id.home:
			Intent tocIntent = new Intent(this, Toc.class);
			// CLEAR_TOP returns to an existing Toc, dropping the activities above it instead of
			// stacking a new one.
			tocIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tocIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == GET_CODE) {
			// A cancelled pick, or one with no intent, leaves the current mode and class
			// unchanged.
			if (resultCode != RESULT_CANCELED && data != null) {
				// The picked class comes back as the intent's action
				CLASS = data.getAction();
				// Saved per character so the next onCreate reopens this class.
				mDbHelper.setFaveClass(CLASS, mCharacter);
				displayExpandedList();
				getSupportActionBar().setSubtitle(getStringResourceByName(CLASS));
				supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "Saving UI state");
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
		if (!LIST) {
			// Check for expanded List and store some data:
			int count = expandableListView.getExpandableListAdapter()
					.getGroupCount();

			expansionState = new boolean[count];

			for (int i = 0; i < count; i++) {
				expansionState[i] = expandableListView.isGroupExpanded(i);
				if (expansionState[i])
					Log.v(TAG, "List is expanded");
			}

			// Both keys are read back in onRestoreInstanceState; the array's length matches the
			// number of groups at save time.
			savedInstanceState.putBooleanArray("expansionState", expansionState);
			savedInstanceState.putBoolean("LIST", LIST);

			super.onSaveInstanceState(savedInstanceState);
		} else {
			savedInstanceState.putBoolean("LIST", LIST);

			super.onSaveInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "Restore UI state");
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		Log.v(TAG, "Restore UI state");
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		

		LIST = savedInstanceState.getBoolean("LIST");

		if (!LIST) {
			// Kept in the field too, so that onResume reapplies it instead of expanding every group.
			expansionState = savedInstanceState
					.getBooleanArray("expansionState");

			// Index i refers to the i-th level row of the group cursor, so the flags line up only
			// if the levels are unchanged.
			for (int i = 0; i < expansionState.length; i++) {
				if (expansionState[i]) {
					Log.v(TAG, "List is expanded");
					expandableListView.expandGroup(i);
				}
			}
		}
	}

	@Override
	public void onResume() {
		Log.v(TAG, "Resuming");
		super.onResume();
		// The flat list is queried again on every resume, so it shows the current favorites.
		if (LIST) {
			updateSpellList();
		} else {
			// expansionState is filled only when state is saved or restored, so the first resume
			// expands every group.
			if (expansionState != null) {
				// A fresh group cursor brings the levels up to date before the saved flags are
				// reapplied by index.
				Cursor groupCursor = mDbHelper.fetchLevelsByClass(CLASS);
				((CursorTreeAdapter) mAdapter).changeCursor(groupCursor);
				for (int i = 0; i < expansionState.length; i++) {
					if (expansionState[i]) {
						Log.v(TAG, "List is expanded");
						expandableListView.expandGroup(i);
					}
				}
			} else {
				expandAll();
			}
		}
	}

	
	/**
	 * Declared as an inner class so getChildrenCursor can use the activity's database helper,
	 * class and character.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		public MyExpandableListAdapter(Cursor cursor, Context context,
				int groupLayout, int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo) {
			super(context, cursor, groupLayout, groupFrom, groupTo,
					childLayout, childrenFrom, childrenTo);

		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			Log.v(TAG, "Attempting to get Child Cursor");
			// Given the group, we return a cursor for all the children within
			// that group
			int id = groupCursor.getInt(groupCursor.getColumnIndex("level"));
			// The group row's "level" picks the children; for example, level 3 yields this
			// character's favorites of CLASS at level 3.
			return mDbHelper.fetchFavesByClassAndLevel(CLASS, id, mCharacter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only the current mode's cursors are released here; the database helper is closed after
		// them.
		if (LIST) {
			mSpellCursor.close();
		} else {
			((CursorTreeAdapter) mAdapter).changeCursor(null);
		}
		mDbHelper.close();
	}

}
