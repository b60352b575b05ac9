/*
 * Read-only content provider that maps URIs under its authority onto SpellDbAdapter queries. A
 * static UriMatcher turns each path into a code, and query dispatches on that code to a helper
 * that reads path segments or the first selection argument. getType reports MIME types for the
 * search-related codes and single spells. The adapter is opened once in onCreate and shared by all
 * queries, and insert, delete and update always throw UnsupportedOperationException.
 */
package com.torretec.spellbook;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.List;

public class SpellProvider extends ContentProvider{

	String TAG = "SpellBook";
	
	/**
	 * Single-spell item type and directory type, both sharing the same vendor subtype.
	 */
	public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.torretec.spellbook";
	public static final String SPELL_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.torretec.spellbook";
	public static String AUTHORITY = "com.torretec.spellbook.SpellProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	private static final int SEARCH_SPELLS = 0;
	private static final int GET_SPELL = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	private static final int GET_SPELLS = 4;
	private static final int GET_CLASS_SPELLS = 5;
	private static final int GET_LEVELS = 6;
	private static final int GET_FAVE_CLASS_SPELLS = 7;

	/**
	 * Built once when the class loads; every query and getType call matches against it.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	private SpellDbAdapter mSpellDb;

	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "spell/*", GET_SPELL);
		matcher.addURI(AUTHORITY, "spells", GET_SPELLS);
		matcher.addURI(AUTHORITY, "class/*/*", GET_CLASS_SPELLS);
		matcher.addURI(AUTHORITY, "levels/*", GET_LEVELS);
		matcher.addURI(AUTHORITY, "classfaves/*/*", GET_FAVE_CLASS_SPELLS);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);

		return matcher;
	}
	
	@Override
	public boolean onCreate() {
		Log.v(TAG, "Opening Content Provider");	
		mSpellDb = new SpellDbAdapter(getContext());
        mSpellDb.open();
		return true;
	}
	

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
    	Log.v(TAG, "Processing query for uri " + uri);
        Cursor c;
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			// The search framework passes the typed text as the first selection argument; without
			// it there is nothing to match.
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			c = getSuggestions(selectionArgs[0]);
			break;
        case SEARCH_SPELLS:
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			c = search(selectionArgs[0]);
			break;
		case GET_SPELLS:
			c = getSpells(uri);
			break;
		case GET_SPELL:
			c = getSpell(uri);
			break;
		case GET_CLASS_SPELLS:
			c = getClassSpells(uri);
			break;
		case GET_FAVE_CLASS_SPELLS:
			c = getFaveClassSpells(uri);
			break;
		case GET_LEVELS:
			c = getLevels(uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
        return c;
	}

	private Cursor getSuggestions(String query) {
		Log.v(TAG, "Looking for suggestions here");
		// Lowercased and wrapped in wildcards, so that part of a name matches.
		query = "%" + query.toLowerCase() + "%";
		// Columns are aliased to the names the search framework reads, so the spell name is both
		// the shown text and the query sent when a suggestion is picked.
		String[] columns = new String[] { BaseColumns._ID,
                "spell AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                "spell AS " + SearchManager.SUGGEST_COLUMN_QUERY
                };
		return mSpellDb.fetchSpellMatches(query, columns);
	}

	private Cursor search(String query) {
		// Unlike suggestions, no wildcards are added, so the adapter receives only the lowercased
		// text.
		query = query.toLowerCase();
		String[] columns = new String[] { BaseColumns._ID,
                "spell"
                };
		return mSpellDb.fetchSpellMatches(query, columns);
	}

	private Cursor getSpell(Uri url) {
		// For spell/<id> the last segment is the row id, passed on as a string.
		String rowId = url.getLastPathSegment();
		String[] columns = new String[] { "spell" };
		return mSpellDb.getSpell(rowId, columns);
	}

	private Cursor getSpells(Uri url) {
		int character = mSpellDb.getCurrentChar();
		return mSpellDb.fetchAllSpells(character);
	}

	private Cursor getClassSpells(Uri url) {
		// For class/bard/3 the segments are [class, bard, 3]: index 1 is the class and index 2 is
		// parsed as the level, so a non-numeric level throws NumberFormatException. The character
		// is whichever is current at query time.
		List<String> segments = url.getPathSegments();
		int character = mSpellDb.getCurrentChar();
		return mSpellDb.fetchSpellsByClassAndLevel(segments.get(1),
				Integer.parseInt(segments.get(2)), character);
	}

	private Cursor getFaveClassSpells(Uri uri) {
		int character = mSpellDb.getCurrentChar();
		List<String> segments = uri.getPathSegments();
		return mSpellDb.fetchFavesByClassAndLevel(segments.get(1), 
				Integer.parseInt(segments.get(2)), character);
	}
	
	private Cursor getLevels(Uri uri) {
		// For levels/<class> the last segment is the class key, the same key SpellListView uses.
		String CLASS = uri.getLastPathSegment();
		return mSpellDb.fetchLevelsByClass(CLASS);
	}

	@Override
	public String getType(Uri uri) {
		String mimeType;
		// Only these four codes have a type; any other code falls to the default and throws
		// IllegalArgumentException.
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SPELLS:
			mimeType = SPELL_MIME_TYPE;
			break;
		case GET_SPELL:
			mimeType = DEFINITION_MIME_TYPE;
			break;
		case SEARCH_SUGGEST:
			mimeType = SearchManager.SUGGEST_MIME_TYPE;
			break;
		case REFRESH_SHORTCUT:
			mimeType = SearchManager.SHORTCUT_MIME_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
