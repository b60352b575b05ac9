/*
 * Feeds a grid of spellbooks from a cursor of character rows and adds one extra cell after the
 * last row for creating a new book. Each position's view type is found by moving the cursor there.
 * A position past the last row becomes the new-book cell, and the rest are bound through a view
 * holder cached in each cell's tag. update swaps in a fresh cursor and closes the old one, so
 * callers must stop using the old cursor.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BookAdapter extends BaseAdapter {

	private static final int TYPE_SPELLBOOK = 0;
	private static final int TYPE_NEW_SPELLBOOK = 1;

	private static final int[] BACKGROUNDS = { R.drawable.book2, R.drawable.book1,
		R.drawable.book3 };

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Cursor mCursor;

	public BookAdapter(Context context, Cursor c) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mCursor = c;
	}

	@Override
	public int getCount() {
		// One slot beyond the rows is kept for the new-book cell, so 3 books give 4 cells.
		return mCursor.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// At position == row count, moveToPosition leaves the cursor after the last row, which is
		// how the extra cell is recognised; with 3 rows, position 3 is the new-book cell.
		mCursor.moveToPosition(position);
		return mCursor.isAfterLast() ? TYPE_NEW_SPELLBOOK : TYPE_SPELLBOOK;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		long l;
		// The extra cell has no row, so its id is the row count itself; with 3 books, position 3
		// gets id 3.
		if ( position >= mCursor.getCount() ) {
			l = mCursor.getCount();
		} else {
			mCursor.moveToPosition(position);
			l = mCursor.getLong( mCursor.getColumnIndex("_id"));
		}
		return l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_SPELLBOOK:
			SpellbookViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.grid_item_spellbook, parent, false);

				holder = new SpellbookViewHolder(convertView);
			} else {
				// A recycled cell of this type already carries the holder that the
				// SpellbookViewHolder constructor stored in its tag.
				holder = (SpellbookViewHolder) convertView.getTag();
			}
			mCursor.moveToPosition(position);
			holder.setData(mCursor, position);
			break;

		case TYPE_NEW_SPELLBOOK:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.grid_item_new_spellbook, parent, false);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Looks up a string resource by name, so each fave_class value stored in the database must
	 * match a string resource name. A name with no match gives id 0, for which getText throws.
	 */
	private CharSequence getStringResourceByName(String aString) {
		String packageName = "com.torretec.spellbook";
		int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
		return mContext.getText(resId);
	}
	
	public void update(Cursor mCharacters) {
		mCursor.close();
		mCursor = mCharacters;
		notifyDataSetChanged();
	}

	/**
	 * Caches the three child views of a book cell and stores itself as the cell's tag so recycled
	 * cells skip the lookups.
	 */
	public class SpellbookViewHolder {
		private TextView spellView;
		private TextView classView;
		private ImageView bookView;

		public SpellbookViewHolder(View v) {
			spellView = (TextView) v.findViewById(R.id.char_title);
			classView = (TextView) v.findViewById(R.id.char_class);
			bookView = (ImageView) v.findViewById(R.id.char_book);
			v.setTag(this);
		}

		public void setData(Cursor cursor, int position) {

			// put all the data into the view
			String character = cursor.getString( mCursor.getColumnIndexOrThrow("title") );
			String fave_class = cursor.getString( mCursor.getColumnIndexOrThrow("fave_class") );
			// The cover then cycles through three drawables by position, so position 4 uses index
			// 1 and position 5 uses index 2.
			spellView.setText(character);
			
			// rotate through book colors
			bookView.setImageResource(BACKGROUNDS[position % 3]);

			// The value list means no favoured class, so the class line is hidden; any other value
			// is shown through its string resource.
			if ( ! fave_class.equals("list") ) {
				classView.setVisibility(View.VISIBLE);
				classView.setText( getStringResourceByName(fave_class) );
			} else {
				classView.setVisibility(View.GONE);
			}
		}
	}


}
