/*
 * List fragment showing all spells for the current character, or search or filter results, with a
 * favorite marker on each row. fetchCursor picks the query, fillData builds the adapter and
 * filter, and reQuery refreshes on resume and after a favorite is added or removed through the
 * long-press menu. While scrolling, a letter overlay added to the window shows the first letter of
 * the top row, and RemoveWindow hides it 300 ms after the last qualifying scroll. onPause hides
 * the overlay, and onDestroy removes it and closes the cursor and database.
 */
package com.torretec.spellbook;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

public class SpellListFragment extends SherlockListFragment implements
		AbsListView.OnScrollListener {
	private static final String TAG = "SpellBook";

	private Cursor mSpellCursor;
	private SpellListAdapter spellsAdapter;
	private SpellDbAdapter mDbHelper;

	private WindowManager mWindowManager;

	private TextView mDialogText;

	/**
	 * True while resumed and after the overlay has been added; onScroll shows nothing while it is
	 * false.
	 */
	private boolean mReady;
	/**
	 * Whether the letter overlay is currently visible.
	 */
	private boolean mShowing;
	
	/**
	 * Counts onScroll callbacks; the overlay can appear only from the sixth callback on.
	 */
	private int scrollCount = 0;

	private RemoveWindow mRemoveWindow = new RemoveWindow();

	Handler mHandler = new Handler();

	/**
	 * Last filter constraint; once set, fetchCursor runs a search with it instead of listing all
	 * spells.
	 */
	private String FILTERTEXT;

	/**
	 * Starts at Character.MIN_VALUE, so the first letter read always counts as a change.
	 */
	private char mPrevLetter = Character.MIN_VALUE;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mWindowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		getListView().setTextFilterEnabled(true);
		getListView().setOnScrollListener(this);

		mDialogText = (TextView) ((LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_position, null);
		
		mDialogText.setVisibility(View.INVISIBLE);

		mDialogText.setBackgroundResource(R.drawable.book_bg);
		// The overlay is added to the window on a later pass of the message loop, and mReady is
		// set only then.
		mHandler.post(new Runnable() {

			public void run() {
				mReady = true;

				// Not touchable and not focusable, so the overlay never takes touches or focus
				// from the list beneath it.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});

		mDbHelper = new SpellDbAdapter(getActivity());

		mDbHelper.open();

		Intent intent = getActivity().getIntent();

		// Get the intent, verify the action and get the query
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			fillData(query);
		} else {
			fillData(null);
		}

		registerForContextMenu(getListView());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View detailList;
		detailList = inflater.inflate(R.layout.spell_list, container, false);
		
		//The empty view:
		TextView emptyView = (TextView) detailList.findViewById(android.R.id.empty);
		
		emptyView.setText(R.string.noresult);
		
        return detailList;
    }

	/**
	 * Precedence is: a search intent's query, then the stored filter text, then all spells for the
	 * current character. For example, with no search intent and a filter of "fire", the result
	 * comes from fetchSpellSearch("fire").
	 */
	private Cursor fetchCursor() {
		Log.d(TAG, "fetching Cursor");
		Cursor tmpCursor;
		Intent intent = getActivity().getIntent();
		int character = mDbHelper.getCurrentChar();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			tmpCursor = mDbHelper.fetchSpellSearch(query);
		} else if(this.FILTERTEXT!=null) {
			tmpCursor = mDbHelper.fetchSpellSearch(FILTERTEXT);
		} else {
			tmpCursor = mDbHelper.fetchAllSpells(character);
		}
		Log.d(TAG, "found " + tmpCursor.getCount() + " spells");
		return tmpCursor;
	}

	private void fillData(String query) {
		// Get all of the spells from the database and create the item list
		mSpellCursor = fetchCursor();
		
		// The adapter starts on this cursor, and onResume's reQuery replaces and closes it.
		spellsAdapter = new SpellListAdapter(getActivity(), mSpellCursor);

		spellsAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				// Keeping the constraint makes later reQuery calls, on resume or after a favorite
				// change, keep showing the filtered results.
				FILTERTEXT = constraint.toString();
				// The field is updated too, so clicks and the scroll overlay read rows from the
				// filtered cursor.
				mSpellCursor = mDbHelper.fetchSpellSearch(constraint.toString());

				return mSpellCursor;
			}
		});


		setListAdapter(spellsAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent myIntent = new Intent();
		myIntent.setClassName("com.torretec.spellbook",
				"com.torretec.spellbook.SpellView");
		// The position indexes mSpellCursor, which matches the displayed rows while the adapter
		// and the field hold the same cursor.
		mSpellCursor.moveToPosition(position);
		myIntent.putExtra("com.torretec.spellbook.SpellName",
				mSpellCursor.getString(mSpellCursor
						.getColumnIndexOrThrow("spell")));
		myIntent.putExtra("com.torretec.spellbook.up", "SpellsAz");
		startActivity(myIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		mReady = true;
		reQuery();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any showing overlay; with mReady false, onScroll will not show it again until
		// onResume.
		removeWindow();
		mReady = false;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		mWindowManager.removeView(mDialogText);
		mReady = false;
		mSpellCursor.close();
		mDbHelper.close();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scrollCount++;
		// No overlay while a text filter is active, before the sixth callback, before the window
		// is ready, or when the first visible row cannot be reached.
		if ((! view.hasTextFilter()) && scrollCount>5 && mReady
				&& mSpellCursor.moveToPosition(firstVisibleItem)) {

			// Reads the first visible row; with no rows the cursor cannot move there and no letter
			// shows.
			String spell = mSpellCursor.getString(mSpellCursor
					.getColumnIndexOrThrow("spell"));
			char firstLetter = spell.charAt(0);

			// The overlay reappears only when the letter changes; for example, once hidden after
			// scrolling to "F", more scrolling within the F spells leaves it hidden while its text
			// still updates.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			
			mDialogText.setText(String.valueOf(firstLetter));
			
			// Restarting the timer on each qualifying scroll makes the overlay hide 300 ms after
			// the last one.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 300);
			mPrevLetter = firstLetter;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	/**
	 * Create the Context Menu that opens when an item is long-pressed.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle(R.string.context_title);
		Log.v(TAG,"id is "+info.id);
		// info.id is the long-pressed row's id; only one item is offered: remove (id 1) for a
		// favorite, add (id 0) otherwise.
		boolean isfave = mDbHelper.getFavorite(info.id);

		if (isfave) {
			menu.add(0, 1, 0, R.string.context_remove_spell);
		} else {
			menu.add(0, 0, 0, R.string.context_add_spell);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// These ids match the ones set in onCreateContextMenu; after either change the list is
		// queried again so the favorite icon updates.
		switch (item.getItemId()) {

		case 0:
			mDbHelper.addFavorite(info.id);
			this.reQuery();
			break;
		case 1:
			mDbHelper.removeFavorite(info.id);
			this.reQuery();
			break;
		default:
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Runs the query again with the current intent and filter and swaps the result into the
	 * adapter, which closes the previous cursor.
	 */
	private void reQuery() {
		mSpellCursor = fetchCursor();
		spellsAdapter.changeCursor(mSpellCursor);
	}
}
