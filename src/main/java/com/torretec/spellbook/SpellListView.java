/*
 * Shows one spell class's spells as an expandable list, with spell levels as groups and each
 * level's spells as children. Everything is read through a SpellDbAdapter that is opened in
 * onCreate and closed in onDestroy. The class key arrives as an intent extra and, together with
 * the current character id read at creation, drives both the group query and each per-level child
 * query. Favorites are toggled from a long-press context menu, and the group cursor is then
 * re-queried so the icons refresh. Which groups are expanded is kept in a boolean array that is
 * saved with instance state and reapplied on resume.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

/**
 * This class provides a two level expandable list view for the user
 * to browse which spells they can cast.  The only difference between
 * this an a regular expandable list view is that the children can
 * have differing layouts, so certain children can highlight the fact
 * that they are 'favorite' spells.
 */
public class SpellListView extends SpellbookActivity implements ExpandableListView.OnChildClickListener {

	private static final String TAG = "SpellBook";
	private SpellDbAdapter mDb;
    /**
     * Class key from the launching intent, used both as the name of the string resource for the
     * title and as the filter for every level and spell query.
     */
    private String CLASS;
	/**
	 * One entry per group, true where that group was expanded; it stays null until state is saved
	 * or restored, which is how onResume tells the first resume apart.
	 */
	private boolean[] expansionState;
	private ExpandableListView expandableListView;
	private ExpandableListAdapter mAdapter;
	private LayoutInflater mLayoutInflater;
	private Uri spellUri;
	/**
	 * Current character id, read once in onCreate, so child queries keep using it for the life of
	 * this activity.
	 */
	private int character;
	
	/**
	 * Looks up a string resource in this package whose name equals the given key, so a class key
	 * such as "bard" becomes its display title; a key with no matching resource gives id 0, for
	 * which getText throws.
	 */
	private CharSequence getStringResourceByName(String aString){
		  String packageName = "com.torretec.spellbook";
		  int resId = getResources().getIdentifier(aString, "string", packageName);
		  return getText(resId);
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.v(TAG,"Activity being created");
		
		setContentView(R.layout.expandable_spell_list);
		mLayoutInflater = LayoutInflater.from(this);

		Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The launching intent must carry this extra; SpellLists supplies it from each class
        // button.
        CLASS = extras.getString("com.torretec.spellbook.ClassName");

		mDb = new SpellDbAdapter(this);

		// The adapter must be open before the title, character and level reads below, and it stays
		// open because the tree adapter queries child cursors lazily as groups are shown.
		mDb.open();
		String title = mDb.getCurrentCharTitle();
		character = mDb.getCurrentChar();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(title);
		actionBar.setTitle(getStringResourceByName(CLASS));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Group cursor: each row needs a "level" column, which getChildrenCursor reads, and a
		// "label" column, which is bound to the group row.
		Cursor spellCursor = mDb.fetchLevelsByClass(CLASS);

		// Set up our adapter
		mAdapter = new MyExpandableListAdapter(spellCursor, this,
				R.layout.expandable_list_item,
				R.layout.expandable_list_item_fave,
				new String[] { "label" },
				new int[] { R.id.text1 },
				new String[] { "spell", "blurb" },
				new int[] { R.id.text1, R.id.text2 });

		expandableListView = (ExpandableListView) findViewById(android.R.id.list);
		expandableListView.setAdapter(mAdapter);
		// Passing null removes the default expand/collapse arrow from group rows.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnChildClickListener(this);
		registerForContextMenu(expandableListView);
		
	}	
	

	/**
	 * Adapter whose groups are the spell levels of the class and whose
	 * children are the spells of each level, with favorites marked.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		/**
		 * Reorders the arguments into the order SimpleCursorTreeAdapter expects; the child layout
		 * handed in is the favorite layout, and the child column mapping is used only by the
		 * default binding that bindChildView replaces.
		 */
		public MyExpandableListAdapter(Cursor cursor, Context context,
				int groupLayout, int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo) {

			super(context, cursor, groupLayout, groupFrom, groupTo,
					childLayout, childrenFrom, childrenTo);
		}

		/**
		 * Called by the tree adapter when a group's children are needed; it takes the level from
		 * the group row and fetches that level's spells for the current class and character,
		 * including the "favorite" flag read in bindChildView.
		 */
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// Given the group, we return a cursor for all the children within
			// that group
			int id = groupCursor.getInt(groupCursor
					.getColumnIndex("level"));
			return mDb.fetchSpellsByClassAndLevel(CLASS, id, character);
		}
		/**
		 * Every child uses the same favorite layout; whether the favorite icon shows is decided
		 * per row in bindChildView, not by picking a layout.
		 */
		@Override
		public View newChildView(Context context, Cursor cursor, boolean isLastChild,
				        ViewGroup parent) {
				    return mLayoutInflater.inflate(R.layout.expandable_list_item_fave, parent, false);
				}
				
		@Override
		public void bindChildView(View view, Context context, Cursor cursor, 
				   boolean isExpanded) {
				 		TextView title = (TextView) view.findViewById(R.id.text1);
				   		TextView blurb = (TextView) view.findViewById(R.id.text2);
				   		TextView fave = (TextView) view.findViewById(R.id.fave_icon);
				   		
				    	title.setText(cursor.getString(cursor.getColumnIndex("spell")));
				    	blurb.setText(cursor.getString(cursor.getColumnIndex("blurb")));
				    	int isFave = cursor.getInt(cursor.getColumnIndex("favorite"));
				    	// Reset first because child views are reused: a view last bound to a
				    	// favorite would otherwise keep its visible icon. Any value above zero
				    	// counts as a favorite.
				    	fave.setVisibility(View.INVISIBLE);
				    	if(isFave > 0){
				    		fave.setVisibility(View.VISIBLE);
				    	}
				}

		public void update() {
			notifyDataSetChanged();
		}

	}
	
	/**
	 * The id here is the child row's _id, handed to SpellView as the spell id; returning false
	 * reports the click as not consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView l, View v, int groupPosition, int childPosition, long id) {
        Intent myIntent = new Intent();
        myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.SpellView");
        myIntent.putExtra("com.torretec.spellbook.SpellId", id);
        startActivity(myIntent);
		return false;
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.expandable_spell_list_menu, menu);

    	//Create a persistent search button
    	com.actionbarsherlock.view.MenuItem searchItem = menu.add(Menu.NONE, 1, Menu.NONE, "Search");
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    	return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
        	// Up navigation: CLEAR_TOP returns to an existing SpellLists on the back stack instead
        	// of stacking a new one.
        	case android.R.id.home:{
        		Intent intent = new Intent(this, SpellLists.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
        		break;
        	}
			case R.id.collapse_all:{
				collapseAll();
				break;
			}
			case R.id.expand_all:{
				expandAll();
				break;
			}
			case 1:{
				onSearchRequested();
				break;
			}
			// Unhandled ids go to the superclass and its result is returned; handled ones return
			// true.
			default: 
				return super.onOptionsItemSelected(item);
        }
		 return true;
    }

	/**
	 * Expands groups 0 through count-1; with zero groups nothing happens.
	 */
	public void expandAll() {
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++)
		{
		    expandableListView.expandGroup(i);
		}

	}

	public void collapseAll() {
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++)
		{
		    expandableListView.collapseGroup(i);
		}
		
	}
	
	/**
	 * Stores each group's flag in the field as well as in the bundle, so a later onResume of this
	 * same instance also reapplies it.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Log.v(TAG,"Saving UI state");
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is killed and restarted.
	    int count = expandableListView.getExpandableListAdapter().getGroupCount();
		expansionState = new boolean[count];
		
	    for (int i = 0; i < count; i++)
	    {
	        expansionState[i] = expandableListView.isGroupExpanded(i);
	        if (expansionState[i]){
        		Log.v(TAG,"List is expanded");
	        }
	    }

		savedInstanceState.putBooleanArray("expansionState", expansionState);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG,"Restore UI state");
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		super.onRestoreInstanceState(savedInstanceState);
		Log.v(TAG,"Restore UI state");
		
		// The bundle must hold this array, since its length is read directly; groups flagged false
		// are left as they are.
		expansionState = savedInstanceState.getBooleanArray("expansionState");
		
	    for (int i = 0; i < expansionState.length; i++)
	    {
	        if (expansionState[i]){
        		Log.v(TAG,"List is expanded");
        		expandableListView.expandGroup(i);
	        }
	    }
	}
	
	@Override
	public void onResume(){
		Log.v(TAG,"Resuming");
			super.onResume();
		// The field is non-null only after this instance saved or restored its state. On the
		// first resume every group is expanded. Later resumes re-query, so favorites changed
		// elsewhere show up, and then reapply the saved expansion after the cursor swap.
		if(expansionState != null){
			reQuery();
		    for (int i = 0; i < expansionState.length; i++)
		    {
		        if (expansionState[i]){
		        		Log.v(TAG,"List is expanded");
		        		expandableListView.expandGroup(i);
		        }
		    }

		} else {
			expandAll();
		}
	}
	
	/**
	 * Detaching the group cursor before closing the database lets the adapter close it and its
	 * child cursors first.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		((CursorTreeAdapter) mAdapter).changeCursor(null);
		mDb.close();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);

	    // The cast holds because only the expandable list was registered for context menus.
	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

	    int type =
	        ExpandableListView.getPackedPositionType(info.packedPosition);

	    // Group rows get no items; for a child, the one item offered depends on its current
	    // favorite state, id 0 to add and id 1 to remove, matching onContextItemSelected.
	    if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
	        menu.setHeaderTitle(R.string.context_title);

	        Log.v(TAG,"id is " + info.id);
	        boolean isfave = mDb.getFavorite(info.id);
	        if(isfave){
		        menu.add(0,1,0,R.string.context_remove_spell);
		    }else{	
		        menu.add(0,0,0,R.string.context_add_spell);
	        }
	    }
	}
	
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
 
        // The child row's _id, the same spell id that onCreateContextMenu checked.
        long id = info.id;
 
		switch (item.getItemId()) {
		case 0:
			mDb.addFavorite(id);
			// Re-querying rebuilds the groups and their child cursors, so the changed favorite
			// icon appears.
			reQuery();
			break;
		case 1:
			mDb.removeFavorite(id);
			reQuery();
			break;

		default:
			return super.onContextItemSelected(item);
		}
		return true;
    }
    
    /**
     * Swaps in a fresh level cursor; the adapter closes the previous one and asks for child
     * cursors again as groups are shown.
     */
    private void reQuery() { 
		Cursor spellCursor = mDb.fetchLevelsByClass(CLASS); 
		((CursorTreeAdapter) mAdapter).changeCursor(spellCursor); 
    }

}
