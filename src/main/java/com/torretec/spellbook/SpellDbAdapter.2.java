package com.torretec.spellbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.HashMap;

/**
 * Simple spells database access helper class. Defines the basic CRUD operations
 * for the spellbook, and gives the ability to list all spells as well as
 * retrieve or modify a specific spell.
 */
public class SpellDbAdapter {

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	final Context mCtx;

	/**
	 * Constructor for the SpellDBAdapter
	 * 
	 * @param ctx Context variable passed from the main Activity
	 */
	public SpellDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open up the spellbook database for writing.
	 * 
	 * @return this
	 * @throws SQLException if the spellbook could be neither opened or created.
	 */
	public SpellDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// open must run before any other method, since every query goes through mDb set here.
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Closes the spellbook.
	 */
	public void close() {
		// Closing goes through the helper created in open. Call open again before further queries.
		mDbHelper.close();
	}

	/**
	 * Return a Cursor over a list of all the spells in the spellbook.
	 * 
	 * @return Cursor over all spells
	 */
	public Cursor fetchAllSpells(int character) {
		// Both spells and faves have _id and spell columns. The map qualifies each requested name
		// so the joined query is not ambiguous.
		HashMap<String, String> ProjectionMap = new HashMap<String, String>();
		ProjectionMap.put("_id", "spells._id AS _id");
		ProjectionMap.put("spell", "spells.spell AS spell");
		// The favorite column is the faves row id. It is null when the spell is not a favorite for
		// this character and non-null when it is.
		ProjectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(ProjectionMap);
		// The character filter sits in the ON clause rather than in a WHERE, so every spell stays
		// in the result. Spells this character has not marked get a null favorite column instead
		// of being dropped.
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		return q.query(mDb, new String[] { "_id", "spell", "favorite" },
				null, null, null, null, "spell ASC");
		
	}
	
	/**
	 * Return a Cursor of spells based on search term
	 * @param search string containing the search term
	 * @return Cursor over all spells that match search
	 */
	public Cursor fetchSpellSearch(String search) {
		int character = this.getCurrentChar();
		HashMap<String, String> ProjectionMap = new HashMap<String, String>();
		ProjectionMap.put("_id", "spells._id AS _id");
		ProjectionMap.put("spell", "spells.spell AS spell");
		ProjectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(ProjectionMap);
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		return q.query(mDb, new String[] { "_id", "spell", "favorite" },
				"spells.spell LIKE ?", new String[] { "%" + search + "%" }, null, null, "spell ASC");
	}
	
	/**
	 * Display all favorite spells.
	 * 
	 * @return Cursor over favorite spells
	 */
	public Cursor fetchFaveSpells(int character) {
		// The title column of faves holds the character id, not a name.
		return mDb.query("faves", new String[] { "_id", "spell" },
				"title=" + character, null, null, null, "spell ASC");
	}

	/**
	 * Return a Cursor positioned at the spell that matches the given name
	 * 
	 * @param spellrowid name of spell to retrieve
	 * @return Cursor positioned to matching spell, if found
	 * @throws SQLException if spell could not be found/retrieved
	 */
	public Cursor fetchSpell(String spellrowid) throws SQLException {

		Cursor mCursor =

		mDb.query(true, "spells", new String[] { "_id", "spell" },
				"spell=?", new String[] { spellrowid }, null, null, null,
				null);
		if (mCursor != null) {
			// The cursor is left on its first row so the caller can read columns directly. It
			// stays unpositioned when the query found nothing.
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Get contents of a given spell
	 * 
	 * @param row id of the spell
	 * @param projection string array of columns we want to retrieve
	 * @return Cursor positioned to the matching spell
	 */
	public Cursor getSpell(String row, String[] projection) throws SQLException {

		Cursor mCursor = null;
		mCursor = mDb.query(true, "spells", projection, "_id"
					+ "=?", new String[] { row }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return all spells that match the query.
	 * @param query the string to use as our query
	 * @param selectcols string array of columns to include in the result
	 * @return Cursor of all spells that match the query
	 */
	public Cursor fetchSpellMatches(String query, String[] selectcols) {
	
		Cursor mCursor = null;
			mCursor = mDb.query(true, "spells", selectcols,
					"spell LIKE ?", new String[] { query }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Add a spell (by name) to favorites for the given character.
	 * 
	 * @param spellName
	 * @param character
	 */
	public void addFavorite(String spellName, int character) {
		ContentValues vals = new ContentValues();
		vals.put("spell", spellName);
		vals.put("title", character);
		// Nothing here checks for an existing row. isFavorite treats any count above zero as a
		// favorite.
		mDb.insert("faves", null, vals);
	}
	
	/**
	 * Add a spell (by id) to favorites for the current character.
	 * @param spell_id the id of the spell in the main spellList
	 */
	public void addFavorite(long spell_id) {
		// The id must exist in spells. On an empty cursor moveToFirst returns false and getString
		// throws.
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+spell_id, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		int character = this.getCurrentChar();
		this.addFavorite(spellName, character);
	}
	
	/**
	 * Remove a spell (by name) from the given character's favorites
	 * 
	 * @param spell name of the spell to remove
	 * @param character id of the character
	 */
	public void removeFavorite(String spell, int character) {
		
		// Removes every faves row for this spell and character, including duplicates.
		mDb.delete("faves", "spell=? AND title=" + character, new String[] { spell });
	}
	
	/**
	 * Remove a spell from favorites using the spell's id
	 * @param spell_id the id of the spell being removed
	 */
	public void removeFavorite(long spell_id) {
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+spell_id, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		int character = this.getCurrentChar();
		this.removeFavorite(spellName, character);
	}
	
	/** 
	 * Returns true if the row is already a favorite
	 * 
	 * @param rowId the id for the spell who's favorite status we are checking
	 * @return true if the spell is favorited, false otherwise
	 */
	public boolean getFavorite(long rowId) {
		
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+rowId, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		int character = this.getCurrentChar();
		// The spell name has already been read, so the cursor can be closed before the favorite
		// check.
		c.close();
		if (this.isFavorite(spellName, character)>0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * @param spellName the name of the spell we want the id of
	 * @return the id of the named spell
	 */
	public int getId(String spellName) {
		// LIKE with no wildcards still matches ASCII letters regardless of case, and a % or _ in
		// the name acts as a pattern. The first matching row's id is returned.
		Cursor mCursor = mDb.query("spells", new String[]{"_id"},
				 "spell LIKE ?", new String[] { spellName }, null, null, null);
		mCursor.moveToFirst();
		return mCursor.getInt(
            mCursor.getColumnIndexOrThrow("_id")
		);
	}
	
	/**
	 * Get the alert level stored in the app table.
	 * @return Cursor positioned at the alert row
	 */
	public Cursor getAlert() {
		Cursor mCursor = mDb.query("app", new String[]{"_id","alert"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
		}
	
	
	/**
	 * Get the level of intelligent formatting of the spell descriptions from the app table.
	 * @return Cursor positioned at the fill row
	 */
	public Cursor getFill() {
		Cursor mCursor = mDb.query("app", new String[]{"_id","fill"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
		}

	/**
	 * Update the alert state.
	 * 
	 * @param row id of the app row
	 * @param state the new alert value
	 * @return true if update successful
	 */
	public boolean updateAlert(long row, int state) {
		
		ContentValues vals=new ContentValues();
		vals.put("alert", state);
		return mDb.update("app", vals, "_id=" + row, null) > 0;
	}
	
	/**
	 * Set the favorite class for the indicated character.
	 * @param fave_class the title of the character's favorite class
	 * @param character the id of the character
	 * @return true if update successful
	 */
	public boolean setFaveClass(String fave_class, int character) {
		ContentValues cv=new ContentValues();
		cv.put("fave_class", fave_class);
		return mDb.update("character", cv, "_id=" + character, null) > 0;
	}
	
	/**
	 *  Get the title of the character's favorite class
	 * @param character the id of the character
	 * @return the favorite class
	 */
	public String getFaveClass(int character) {
		Cursor mCursor = mDb.query("character", new String[]{"_id","fave_class"},
				"_id=" + character, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor.getString(mCursor.getColumnIndex("fave_class"));
	}

	/**
	 * Set the "fill" flag, which is how much formatting is done on spell descriptions
	 * @param fill the formatting level
	 */
	public void setFill(int fill) {
		// The app table is read as a single settings row. Only the first row's id is used for the
		// update.
		Cursor mCursor = mDb.query("app", new String[] {"_id","fill"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int row = mCursor.getInt(mCursor.getColumnIndex("_id"));
		ContentValues vals=new ContentValues();
		vals.put("fill", fill);
		mDb.update("app", vals, "_id=" + row, null);
	}
		
	/**
	 * Inserts a spell into the database
	 * 
	 * @param vals contentValues containing the values for this spell
	 * @return the row id of the inserted value
	 */
	public long fillSpell(ContentValues vals) {
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
		return mDb.insert("spells", null, vals);
	}
	
	/**
	 * Drop a table from the database
	 */
	public void dropTable(String table) {
		mDb.execSQL("drop table "+table+";");
	}
	
	/**
	 * Update a spell in the database
	 * 
	 * @param vals contentValues containing the values for this spell
	 * @param where string to indicate which row to update
	 */
	
	public void updateSpell(ContentValues vals, String where) {
		// The where string is passed as is. A null where updates every spell row.
		mDb.update("spells", vals, where, null);
	}
	
	/**
	 * See if the indicated spell is in the faves table for the given character
	 * 
	 * @param spell string naming the spell
	 * @return 1 if the spell is in the faves, 0 otherwise
	 */

	public int isFavorite(String spell, int character) {
		  Cursor c = mDb.query("faves",
				  new String[] {"_id"},
				  "title=" + character + " AND spell LIKE ?", new String[] { spell }, null, null,
		          null);
		  
		  	// Only whether rows exist matters, so two matching rows still give 1.
		  	int count = c.getCount();
		  	if (count > 0) {
		  		c.close();
		  		return 1;
		  	} else {
		  		c.close();
		  		return 0;
		  	}
	}
	
	public String getNote(String spell, int character) {
		Cursor c = mDb.query("notes", new String[] {"_id", "note"},
				"title=" + character + " AND spell LIKE ?", new String[] { spell }, null, null, null);
		String noteString = null;
		// Returns null when the character has no note for this spell.
		if (c.getCount() > 0) {
			c.moveToFirst();
			noteString=c.getString(c.getColumnIndex("note"));
		}
		
		return noteString;
	}
	
	public void removeNote(String spell, int mCharacter) {
		
		mDb.delete("notes", "spell=? AND title=" + mCharacter, new String[] { spell });
		
	}
	
	public void addNote(String note, String spell, int charId) {
		// Deleting first keeps at most one note per spell and character. getNote reads only the
		// first matching row.
		this.removeNote(spell, charId);
		ContentValues vals = new ContentValues();
		vals.put("spell", spell);
		vals.put("title", charId);
		vals.put("note", note);
		mDb.insert("notes", null, vals);
	}
	
	public Cursor fetchLevelsByClass(String caster_class) {
		Cursor mCursor =

		mDb.query("levels", new String[] { "_id", "level", "label" },
				caster_class + "!= 0", null, null, null, null);
		return mCursor;
	}
	
	public Cursor fetchSpellsByClassAndLevel(String mCaster_class, int mSpell_level, int character) {
		HashMap<String, String> ProjectionMap = new HashMap<String, String>();
		ProjectionMap.put("_id", "spells._id AS _id");
		ProjectionMap.put("spell", "spells.spell AS spell");
		ProjectionMap.put("blurb", "spells.blurb AS blurb");
		ProjectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(ProjectionMap);
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		return q.query(mDb, new String[] { "_id", "spell", "blurb", "favorite"},
				mCaster_class + "=" + mSpell_level, null, null, null, "spell ASC");
	}
	
	public Cursor fetchFavesByClassAndLevel(String mCaster_class, int mSpell_level, int character) {
		HashMap<String, String> ProjectionMap = new HashMap<String, String>();
		ProjectionMap.put("_id", "spells._id AS _id");
		ProjectionMap.put("spell", "spells.spell AS spell");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(ProjectionMap);
		q.setTables("faves LEFT OUTER JOIN spells ON (faves.spell= spells.spell)");
		// The query is only built here, then run through rawQuery with no arguments.
		String wrapquery = q.buildQuery(new String[] {
                "_id", "spell" },
        //WHERE clause
        "spells."+mCaster_class + "=" + mSpell_level + " AND faves.title=" + character,
        //selection args
        null,
        //GROUP BY clause
        null, 
        //HAVING clause
        null,  
        //ORDER BY clause
        "faves.spell ASC",              
        //LIMIT clause
        null);
		Log.d("SpellBook", wrapquery);
		return mDb.rawQuery(wrapquery, null);
	}

	public boolean setCurrentChar(int character) {
		// As in setFill, the first app row is the one updated. Returns false when no row changed.
		Cursor mCursor = mDb.query("app", new String[] {"_id"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
		ContentValues cv=new ContentValues();
		cv.put("title", character);
		return mDb.update("app", cv, "_id=" + _id, null) > 0;
		
	}
	
	public int getCurrentChar() {
		Cursor mCursor = mDb.query("app", new String[]{"title"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		// The current character's id is stored in the title column of the first app row.
		int current_char = mCursor.getInt(mCursor.getColumnIndex("title"));
		mCursor.close();
		return current_char;
	}
	
	public Cursor getCharacters() {
		Cursor mCursor = mDb.query("character", new String[] { "_id", "title", "fave_class"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
	}
	
	public void addCharacter(String title, String fave_class) {
		ContentValues vals=new ContentValues();
		vals.put("title", title);
		vals.put("fave_class", fave_class);
		mDb.insert("character", null, vals);
	}
	
	public String getCurrentCharTitle() {
		int char_id = this.getCurrentChar();
		Cursor mCursor = mDb.query("character", new String[]{"title"},
				"_id="+char_id, null, null, null, null);
		mCursor.moveToFirst();
		String current_char = mCursor.getString(mCursor.getColumnIndex("title"));
		mCursor.close();
		return current_char;
	}
	
	public Cursor getCharacter(int char_id) {
		Cursor mCursor = mDb.query("character", new String[] { "_id", "title", "fave_class"},
				"_id="+char_id, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
	}
	
	public void updateCharacter(String title, String fave_class, int char_id) {
		ContentValues vals=new ContentValues();
		vals.put("title", title);
		vals.put("fave_class", fave_class);
		mDb.update("character", vals, "_id="+char_id, null);
	}
	
	public void deleteCharacter(int char_id) {
		mDb.delete("character", "_id="+char_id, null);
	}
	
	public int getGold() {
		Cursor mCursor = mDb.query("app", new String[] {"gold"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int gold = mCursor.getInt(mCursor.getColumnIndex("gold"));
		mCursor.close();
		return gold;
	}
	
	public int addGold(int amount) {
		// The total is read, changed in Java and written back. For example 100 gold plus 25 stores
		// 125.
		int gold = this.getGold()+amount;
		ContentValues vals=new ContentValues();
		vals.put("gold", gold);
		// A null where clause updates every app row, so all of them get the new total.
		mDb.update("app", vals, null, null);
		return gold;
	}
	
	/** 
	 * Subtract the given amount from the user's gold.
	 * 
	 * @param amount
	 * @return the new gold total
	 */
	public int chargeGold(int amount) {
		// Nothing here keeps the total at or above zero. For example 20 gold charged 30 stores
		// -10.
		int gold = this.getGold()-amount;
		ContentValues vals=new ContentValues();
		vals.put("gold", gold);
		mDb.update("app", vals, null, null);
		return gold;
	}
}
