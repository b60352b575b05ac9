/*
 * Cursor adapter for spell rows: it inflates a favorite-style row, shows the "spell" column and
 * shows the favorite icon when the "favorite" column is positive.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class SpellListAdapter extends CursorAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public SpellListAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mLayoutInflater.inflate(R.layout.list_item_fave, parent, false);
		return(v);		
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		String spell = c.getString(c.getColumnIndexOrThrow("spell"));
		
		TextView spellView = ((TextView) v.findViewById(R.id.text));
		
		if (spellView != null) {
			spellView.setText(spell);
		}
		
		TextView faveIcon = ((TextView) v.findViewById(R.id.fave_icon));
		// Rows are reused, so the icon is hidden first; otherwise a reused row could keep an icon
		// from a favorite it showed before.
		faveIcon.setVisibility(View.INVISIBLE);
		
		// For example, favorite 1 shows the icon, and 0 leaves it hidden.
		int fave = c.getInt(c.getColumnIndexOrThrow("favorite"));
		if(fave>0) {
			faveIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only redraws from the current cursor; no new query is run.
	 */
	public void update() {
		notifyDataSetChanged();
	}

}
