/*
 * Backs an expandable list whose groups are spell levels from the given cursor and whose children
 * are the spells of one caster class at that level. For each group, getChildrenCursor builds a
 * content URI under SpellProvider and runs it as a managed query on the host activity.
 */
package com.torretec.spellbook;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;

public class ExpandableSpellListAdapter extends CursorTreeAdapter {

	Context mContext;
	String mClass;
    private LayoutInflater mLayoutInflater;

    public ExpandableSpellListAdapter(Cursor cursor, Context context, String casterClass) {
        super(cursor, context);
        mContext = context;
        mClass = casterClass;
        mLayoutInflater = LayoutInflater.from(context);
    }
    
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Given the group, we return a cursor for all the children within that group
        int id = groupCursor.getInt( groupCursor.getColumnIndex("level") );
        // The path is CONTENT_URI/class/<casterClass>/<level>, so cleric at level 2 ends in
        // class/cleric/2.
        Uri spellUri = Uri.withAppendedPath(SpellProvider.CONTENT_URI, "class");
        spellUri = Uri.withAppendedPath(spellUri, mClass);
        spellUri = ContentUris.withAppendedId(spellUri,id);
        // The context must be an Activity for this cast; managedQuery lets the activity handle the
        // child cursor's lifecycle.
        return ((Activity) mContext).managedQuery( spellUri, null, null, null, null);
	}
	
    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
    	// Each child row uses the favourite-item layout; attachToRoot is false, so the list adds
    	// the row itself.
    	return mLayoutInflater.inflate(R.layout.expandable_list_item_fave, parent,false);
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
    	return null;
    }
}
