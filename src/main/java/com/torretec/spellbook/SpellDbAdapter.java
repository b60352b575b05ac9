/*
 * Stores and queries a spell reference on SQLite. The data lives in a spells table seeded from
 * SPELLS_EXTRA, a levels table, a character table, per-character faves and notes tables, and an
 * app table whose first row holds the settings, the current character id and gold. Callers
 * construct the adapter with a Context, call open() before any other method, and call close() when
 * done; every query goes through the mDb handle that open() sets. Many methods first read the
 * current character id from the app row with getCurrentChar() and then scope faves or notes by
 * that id in their title column. The nested helper builds the whole schema and seed rows on first
 * run, and migrates older databases in onUpgrade with blocks keyed on the old version number.
 */
package com.torretec.spellbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Each instance owns one helper and one writable handle, both created by open(), so separate
 * instances open separate helpers on the same database file. The methods fall into groups: spell
 * lookups and searches that join faves for the favorite flag, favorite and note edits keyed by
 * spell name and character id, level and class filters, character records, and the app-row
 * settings (alert, fill, current character, gold). Methods that return a Cursor leave closing it
 * to the caller. Methods that read a single value close their own cursor before returning.
 */
public class SpellDbAdapter {

	/**
	 * Column names exposed to callers. KEY_ROWID is "_id" because Android's cursor adapters need a
	 * column with that name, and every table here declares one. KEY_FAVORITE does not name a
	 * stored spells column. It is the alias that the joined spell queries give to faves._id, and
	 * it is NULL when the spell is not a favorite of the character being queried.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_SPELL = "spell";
	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_BLURB = "blurb";
	public static final String KEY_BARD = "bard";
	public static final String KEY_CLERIC = "cleric";
	public static final String KEY_DRUID = "druid";
	public static final String KEY_PALADIN = "paladin";
	public static final String KEY_RANGER = "ranger";
	public static final String KEY_SORCERER = "sorcerer";
	/**
	 * KEY_LEVEL and KEY_LABEL belong to the levels table, not to spells. In spells, a spell's
	 * level for a class is stored in the column named after that class.
	 */
	public static final String KEY_LEVEL = "level";
	public static final String KEY_LABEL = "label";

	/**
	 * KEY_CHAR maps to "title", and that column means different things by table. In faves, notes
	 * and app it holds a character's integer _id. In the character table it holds the character's
	 * display name as text.
	 */
	public static final String KEY_ALERT = "alert";
	public static final String KEY_CHAR = "title";
	public static final String KEY_NOTE = "note";

	/**
	 * Both columns live only in the app table. fill is the description-formatting level read by
	 * getFill and written by setFill, and gold is the running total kept by getGold, addGold and
	 * chargeGold.
	 */
	public static final String KEY_FILL = "fill";
	public static final String KEY_GOLD = "gold";
	
	/**
	 * fave_class is stored per character in the character table, and is also present on the app
	 * row, where the version-16 upgrade reads it to seed the default character.
	 */
	public static final String KEY_FAVE_CLASS = "fave_class";

	/**
	 * The log calls below write this same literal inline instead of using the constant, so a
	 * search for the tag finds both forms.
	 */
	private static final String TAG = "SpellBook";
	/**
	 * Both stay null until open() runs, so calling any query method on a fresh adapter throws
	 * NullPointerException. close() closes the helper but does not clear these fields.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Table names used by callers. The query methods below mostly write the names as literals, so
	 * renaming a table means changing those literals too.
	 */
	public static final String FAVE_TABLE = "faves";
	public static final String CHAR_TABLE = "character";
	public static final String NOTES_TABLE = "notes";
	private static final String APP_TABLE = "app";
	// Context of the most recently built helper, used for toasts during create/upgrade
	static Context toastContext;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE = "create table spells (_id integer primary key autoincrement, "
			+ "spell text not null, "
			+ "bard integer," + "cleric integer," + "druid integer,"
			+ "paladin integer," + "ranger integer," + "sorcerer integer,"
			+ "blurb text);";

	/**
	 * Each row links one character (title holds the character _id) to one spell by name, not by
	 * spells._id. The joins therefore match on spells.spell = faves.spell. Nothing in the schema
	 * stops the same character and spell pair from being stored twice. onCreate and onUpgrade run
	 * their own literal copies of this SQL and never reference these constants, so editing a
	 * constant alone leaves the real schema unchanged.
	 */
	private static final String FAVETABLE_CREATE = "create table " + FAVE_TABLE
			+ " (_id integer primary key autoincrement, " + "title integer,"
			+ "spell text);";

	/**
	 * One row per character. title is the display name and fave_class a text value that the seed
	 * rows set to "list". The declared type "string" is not a SQLite keyword, and SQLite gives
	 * that column numeric affinity, so text that looks like a number would be stored as a number.
	 */
	private static final String CHARTABLE_CREATE = "create table "
			+ CHAR_TABLE
			+ " (_id integer primary key autoincrement, "
			+ "title text, fave_class string);";

	/**
	 * The levels table has one row per spell level from 0 to 9, with a label and a 1 or 0 flag per
	 * class saying whether that class has spells of that level. fetchLevelsByClass filters on the
	 * flag, which lets a UI list only the level headings that apply to the chosen class.
	 */
	private static final String LEVEL_TABLE = "levels";
	private static final String LEVELTABLE_CREATE = "create table "
			+ LEVEL_TABLE + " (_id integer primary key autoincrement, "
			+ "level integer not null, " + "label text, " + "bard integer,"
			+ "cleric integer," + "druid integer," + "paladin integer,"
			+ "ranger integer," + "sorcerer integer);";

	/**
	 * Notes follow the faves layout plus a note text. addNote deletes any earlier note for the
	 * same character and spell before inserting, so the methods in this class keep at most one
	 * note per pair.
	 */
	private static final String NOTETABLE_CREATE = "create table " + NOTES_TABLE
			+ " (_id integer primary key autoincrement, "
			+ "title integer,spell text,note text);";

	/**
	 * This table holds a single settings row in practice: onCreate and the upgrade insert exactly
	 * one row, and the getters read whatever row comes first. title here is the current
	 * character's _id. The declared schema marks alert and fill NOT NULL, but leaves gold without
	 * a default.
	 */
	private static final String APPTABLE_CREATE = "create table " + APP_TABLE
			+ " (_id integer primary key autoincrement, "
			+ "alert integer not null, " + "fill integer not null, "
			+ "fave_class string,title integer,gold integer);";

	/**
	 * DATABASE_NAME is the file name handed to SQLiteOpenHelper. The file is created in the app's
	 * private database directory on the first getWritableDatabase call.
	 */
	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "spells";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
	 * version as oldVersion. onUpgrade branches on oldVersion below 10, 12, 13, 14 and 16 and on
	 * exactly 14. A new schema step therefore needs both a higher number here and a matching block
	 * there.
	 */
	private static final int DATABASE_VERSION = 17;

	/**
	 * mCtx is kept only so that open() can build the helper. The same Context ends up in the
	 * static toastContext when the helper is constructed.
	 */
	final Context mCtx;
	
	/**
	 * Constructor for the SpellDBAdapter
	 * 
	 * @param ctx Context variable passed from the main Activity
	 */
	public SpellDbAdapter(Context ctx) {
		// The constructor does no database work. Creation, seeding and upgrading are all deferred
		// to the first open().
		this.mCtx = ctx;
	}

	/**
	 * Open up the spellbook database for writing.
	 * 
	 * @return this
	 * @throws SQLException if the spellbook could be neither opened or created.
	 */
	public SpellDbAdapter open() throws SQLException {
		// Each call builds a new helper. getWritableDatabase then runs onCreate on a first
		// install, or onUpgrade when the stored version is below DATABASE_VERSION, before it
		// returns. The first open after install or update can therefore insert every SPELLS_EXTRA
		// row on the calling thread before any query is possible.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		// open() returns the adapter itself so callers can chain, as in new
		// SpellDbAdapter(ctx).open().
		return this;
	}

	/**
	 * Closes the spellbook.
	 */
	public void close() {
		// Closing the helper closes the shared handle, so cursors returned earlier may no longer
		// be usable. open() must run again before this instance is used, and that builds a fresh
		// helper.
		mDbHelper.close();
	}

	/**
	 * Return a Cursor over a list of all the spells in the spellbook.
	 * 
	 * @return Cursor over all spells
	 */
	public Cursor fetchAllSpells(int character) {
		// The projection map rewrites each requested plain name into a qualified column plus
		// alias. This is needed because spells and faves both have _id and spell columns; an
		// unqualified reference would be ambiguous, and the returned cursor would not expose the
		// plain names that callers and cursor adapters look up.
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "spells._id AS _id");
		projectionMap.put("spell", "spells.spell AS spell");
		projectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(projectionMap);
		// This is a LEFT JOIN, with the character filter placed in the ON clause rather than in a
		// WHERE. That keeps every spell row and only attaches faves rows belonging to the given
		// character. Example: if character 2 has favorited "Bless", the Bless row gets favorite
		// set to that faves row's _id, while every other spell gets NULL. Moving the filter to
		// WHERE would drop all non-favorite spells. If faves holds the same spell twice for the
		// character, that spell appears once per matching faves row.
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		// The query has no selection, so every spell is returned, sorted by name. The favorite
		// column is either a faves _id or NULL, so a caller should test it for null rather than
		// compare it with 1.
		return q.query(mDb, new String[] { "_id", "spell", "favorite" },
				null, null, null, null, "spell ASC");
		
	}
	
	/**
	 * Return a Cursor of spells based on search term
	 * @param search string containing the search term
	 * @return Cursor over all spells that match search
	 */
	public Cursor fetchSpellSearch(String search) {
		// The character comes from the app row rather than from a parameter, so results follow
		// whatever setCurrentChar last stored. If the app table is empty, getCurrentChar throws
		// before any search runs.
		int character = this.getCurrentChar();
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "spells._id AS _id");
		projectionMap.put("spell", "spells.spell AS spell");
		projectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(projectionMap);
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		// The search text is wrapped in % on both sides and bound as an argument, which makes this
		// a substring match. Any % or _ typed by the user still acts as a LIKE wildcard. SQLite's
		// LIKE ignores case for ASCII letters, so "fire" matches both "Fireball" and "Wall of
		// Fire". An empty search becomes "%%" and returns every spell.
		return q.query(mDb, new String[] { "_id", "spell", "favorite" },
				"spells.spell LIKE ?", new String[] { "%" + search + "%" }, null, null, "spell ASC");
	}
	
	/**
	 * Display all favorite spells.
	 * 
	 * @return Cursor over favorite spells
	 */
	public Cursor fetchFaveSpells(int character) {
		// Rows come straight from faves, so _id here is the faves row id, not the spells id. A
		// caller that needs spell details must look the spell up by name, for example with
		// fetchSpell. The character id is concatenated into the selection as an integer.
		return mDb.query("faves", new String[] { "_id", "spell" },
				"title=" + character, null, null, null, "spell ASC");
	}

	/**
	 * Return a Cursor positioned at the spell that matches the given name
	 * 
	 * @param spellName name of spell to retrieve
	 * @return Cursor positioned to matching spell, if found
	 * @throws SQLException if spell could not be found/retrieved
	 */
	public Cursor fetchSpell(String spellName) throws SQLException {

		// This is a distinct query with an exact, case-sensitive name match. It returns only _id
		// and spell, so callers that want the blurb or class levels use getSpell with the returned
		// _id.
		Cursor mCursor =

		mDb.query(true, "spells", new String[] { "_id", "spell" },
				"spell=?", new String[] { spellName }, null, null, null,
				null);
		// moveToFirst places the cursor on the match. When no spell has that name, it returns
		// false and the cursor stays empty, so the caller must check the cursor's count or
		// position before reading a column.
		if (mCursor != null) {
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
		// The row id arrives as a string and is bound to _id. Because _id is an integer column,
		// SQLite converts a numeric text argument such as "12" to 12 before comparing. A
		// projection of null returns every spells column.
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
			// The pattern is passed to LIKE unchanged, so the caller decides on wildcards. "fire%"
			// matches names starting with Fire. A pattern with no wildcard acts as an exact match
			// that ignores ASCII case. The columns come from selectcols, and null returns them
			// all.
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
		// The insert does not check for an existing row, so calling this twice stores a duplicate
		// pair. Callers can check isFavorite first. The row id returned by insert, which is -1 on
		// failure, is discarded.
		ContentValues vals = new ContentValues();
		vals.put("spell", spellName);
		vals.put("title", character);
		mDb.insert("faves", null, vals);
	}
	
	/**
	 * Add a spell (by id) to favorites for the current character.
	 * @param spell_id the id of the spell in the main spellList
	 */
	public void addFavorite(long spell_id) {
		// faves stores spell names, so the id is first turned into a name. If no spell has that
		// id, moveToFirst leaves the cursor empty and getString throws
		// CursorIndexOutOfBoundsException before anything is inserted.
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+spell_id, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		c.close();
		// The favorite is filed under the character currently stored in the app row, which is read
		// after the name lookup.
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
		
		// This delete matches the name exactly with "=", unlike isFavorite, which uses LIKE. It
		// removes every duplicate row of the pair at once. Removing a spell that is not a favorite
		// deletes nothing and raises no error.
		mDb.delete("faves", "spell=? AND title=" + character, new String[] { spell });
	}
	
	/**
	 * Remove a spell from favorites using the spell's id
	 * @param spell_id the id of the spell being removed
	 */
	public void removeFavorite(long spell_id) {
		// This repeats the id-to-name lookup from addFavorite(long), and it throws the same way
		// when the id matches no spell.
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+spell_id, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		c.close();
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
		
		// The lookup by id throws when the row is missing. Otherwise the name and the current
		// character are passed to isFavorite, whose count of matching faves rows decides the
		// result.
		Cursor c = mDb.query("spells", new String[]{"spell"}, "_id="+rowId, null, null, null, null);
		c.moveToFirst();
		String spellName = c.getString(c.getColumnIndex("spell"));
		int character = this.getCurrentChar();
		c.close();
		// isFavorite returns only 1 or 0, so this check is the same as testing for one or more
		// faves rows for the pair.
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
		// LIKE without wildcards matches the whole name while ignoring ASCII case. When several
		// rows match, the first row returned is used. When none match, getInt on the empty cursor
		// throws CursorIndexOutOfBoundsException.
		Cursor mCursor = mDb.query("spells", new String[]{"_id"},
				 "spell LIKE ?", new String[] { spellName }, null, null, null);
		mCursor.moveToFirst();
		int id = mCursor.getInt(
            mCursor.getColumnIndexOrThrow("_id")
		);
		mCursor.close();
		return id;
	}
	
	/**
	 * Get the alert level stored in the app table.
	 * @return Cursor positioned at the alert row
	 */
	public Cursor getAlert() {
		// The query reads every app row, and the cursor is left on the first one. The caller must
		// close it. The _id read from it is the row id that updateAlert expects.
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
		// Like getAlert, this returns an open cursor on the first app row, here carrying fill
		// instead of alert.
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
		
		// Only the row whose _id matches is changed. The method returns true when at least one row
		// was updated, so a stale or wrong row id yields false and changes nothing.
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
		// The method returns false when no character has that id, which includes ids that were
		// deleted. Other character fields are left unchanged.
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
		// When the character id matches no row, getString on the empty cursor throws. A stored
		// NULL fave_class comes back as null.
		Cursor mCursor = mDb.query("character", new String[]{"_id","fave_class"},
				"_id=" + character, null, null, null, null);
		mCursor.moveToFirst();
		String fave_class = mCursor.getString(mCursor.getColumnIndex("fave_class"));
		mCursor.close();
		return fave_class;
	}

	/**
	 * Set the "fill" flag, which is how much formatting is done on spell descriptions
	 * @param fill the formatting level
	 */
	public void setFill(int fill) {
		// Unlike updateAlert, the row id is not supplied by the caller. The method first reads the
		// first app row's _id and then updates only that row. The update count is ignored, so a
		// missing app row makes the initial getInt throw rather than return quietly.
		Cursor mCursor = mDb.query("app", new String[] {"_id","fill"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int row = mCursor.getInt(mCursor.getColumnIndex("_id"));
		mCursor.close();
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
		// The method inserts the values as given and returns the new row id, or -1 if the insert
		// fails. No check against existing names is made, so inserting an existing spell creates a
		// second row with the same name.
		return mDb.insert("spells", null, vals);
	}
	
	/**
	 * Drop a table from the database
	 */
	public void dropTable(String table) {
		// The table name is concatenated into DROP TABLE without IF EXISTS, so dropping a table
		// that does not exist raises SQLException. Any method in this class that queries a dropped
		// table will throw afterwards.
		mDb.execSQL("drop table "+table+";");
	}
	
	/**
	 * Update a spell in the database
	 * 
	 * @param vals contentValues containing the values for this spell
	 * @param where string to indicate which row to update
	 */
	
	public void updateSpell(ContentValues vals, String where) {
		// where is raw SQL with no bound arguments. A null where updates every row in spells. The
		// number of rows changed is not returned.
		mDb.update("spells", vals, where, null);
	}
	
	/**
	 * See if the indicated spell is in the faves table for the given character
	 * 
	 * @param spell string naming the spell
	 * @return 1 if the spell is in the faves, 0 otherwise
	 */

	public int isFavorite(String spell, int character) {
		  // LIKE makes the name match ignore ASCII case, and a name containing % or _ would also
		  // match other names. The character id is concatenated in, and only the number of rows is
		  // used.
		  Cursor c = mDb.query("faves",
				  new String[] {"_id"},
				  "title=" + character + " AND spell LIKE ?", new String[] { spell }, null, null,
		          null);
		  
		  	// The cursor is closed on both branches before returning, so the method keeps no
		  	// cursor open. Any number of matching rows above zero collapses to 1.
		  	int count = c.getCount();
		  	if (count > 0) {
		  		c.close();
		  		return 1;
		  	} else {
		  		c.close();
		  		return 0;
		  	}
	}
	
	/**
	 * The method returns the note for the first matching row, or null when the pair has no row. A
	 * row whose note column is NULL also gives null, so null does not tell the two cases apart.
	 * The name is matched with LIKE, ignoring ASCII case.
	 */
	public String getNote(String spell, int character) {
		Cursor c = mDb.query("notes", new String[] {"_id", "note"},
				"title=" + character + " AND spell LIKE ?", new String[] { spell }, null, null, null);
		String noteString = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			noteString=c.getString(c.getColumnIndex("note"));
		}
		c.close();
		
		return noteString;
	}
	
	public void removeNote(String spell, int mCharacter) {
		
		// This delete matches the name exactly and deletes every note for the pair. Nothing is
		// returned, and a pair with no note is left as it was.
		mDb.delete("notes", "spell=? AND title=" + mCharacter, new String[] { spell });
		
	}
	
	public void addNote(String note, String spell, int charId) {
		// Deleting first keeps a single note per character and spell pair. The two steps are not
		// wrapped in a transaction, so if the insert fails, the old note is already gone. Passing
		// null as note stores a row whose note getNote returns as null.
		this.removeNote(spell, charId);
		ContentValues vals = new ContentValues();
		vals.put("spell", spell);
		vals.put("title", charId);
		vals.put("note", note);
		mDb.insert("notes", null, vals);
	}
	
	/**
	 * caster_class is spliced into the SQL as a column name, so it must be one of bard, cleric,
	 * druid, paladin, ranger or sorcerer; any other word makes the query fail. Example: "paladin"
	 * produces "paladin!= 0", which with the seeded flags returns the rows for levels 1 to 4. The
	 * cursor is returned without moveToFirst.
	 */
	public Cursor fetchLevelsByClass(String caster_class) {
		Cursor mCursor =

		mDb.query("levels", new String[] { "_id", "level", "label" },
				caster_class + "!= 0", null, null, null, null);
		return mCursor;
	}
	
	/**
	 * The selection compares the named class column in spells with the level, for example
	 * "bard=2". Spells whose column for that class is NULL never match. Only spells carries class
	 * columns, so the unqualified name is not ambiguous in the join.
	 */
	public Cursor fetchSpellsByClassAndLevel(String caster_class, int spell_level, int character) {
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "spells._id AS _id");
		projectionMap.put("spell", "spells.spell AS spell");
		projectionMap.put("blurb", "spells.blurb AS blurb");
		projectionMap.put("favorite", "faves._id AS favorite");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(projectionMap);
		// This is the same per-character LEFT JOIN as fetchAllSpells. favorite is a faves _id for
		// the given character, or NULL, and blurb is added to the columns returned.
		q.setTables("spells LEFT JOIN faves ON (spells.spell= faves.spell) AND faves.title="+character);
		return q.query(mDb, new String[] { "_id", "spell", "blurb", "favorite"},
				caster_class + "=" + spell_level, null, null, null, "spell ASC");
	}
	
	/**
	 * The join starts from faves and attaches spells by name. The WHERE tests a spells column, so
	 * a fave whose name matches no spell has NULL there and drops out; the outer join therefore
	 * behaves like an inner join. _id in the result is the spells id, taken through the projection
	 * map.
	 */
	public Cursor fetchFavesByClassAndLevel(String caster_class, int spell_level, int character) {
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "spells._id AS _id");
		projectionMap.put("spell", "spells.spell AS spell");
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setProjectionMap(projectionMap);
		q.setTables("faves LEFT OUTER JOIN spells ON (faves.spell= spells.spell)");
		// buildQuery only produces the SELECT text from the projection map, table expression,
		// selection and sort. The text is then logged and run with rawQuery, with no bound
		// arguments.
		String wrapquery = q.buildQuery(new String[] {
                "_id", "spell" },
        //WHERE clause
        "spells."+caster_class + "=" + spell_level + " AND faves.title=" + character,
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
		// The full SQL goes to the debug log. This shows in logcat exactly what the class name and
		// level expanded to.
		Log.d("SpellBook", wrapquery);
		return mDb.rawQuery(wrapquery, null);
	}

	/**
	 * The method finds the first app row's _id and then stores the character id in its title
	 * column. It does not check that the character exists. It returns true when the update touched
	 * a row. Every method that calls getCurrentChar follows this value afterwards.
	 */
	public boolean setCurrentChar(int character) {
		Cursor mCursor = mDb.query("app", new String[] {"_id"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
		mCursor.close();
		ContentValues cv=new ContentValues();
		cv.put("title", character);
		return mDb.update("app", cv, "_id=" + _id, null) > 0;
		
	}
	
	/**
	 * The value read is the first app row's title. With an empty app table, getInt on the empty
	 * cursor throws. On a newly created database, this is the id of the "My Spellbook" character
	 * inserted by onCreate.
	 */
	public int getCurrentChar() {
		Cursor mCursor = mDb.query("app", new String[]{"title"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int current_char = mCursor.getInt(mCursor.getColumnIndex("title"));
		mCursor.close();
		return current_char;
	}
	
	/**
	 * The cursor covers every character row, with no ordering, and is left on the first one. It is
	 * empty when no characters exist. The caller must close it.
	 */
	public Cursor getCharacters() {
		Cursor mCursor = mDb.query("character", new String[] { "_id", "title", "fave_class"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * The new character's _id comes from autoincrement and is not returned. A caller that needs it
	 * has to find the row again, for example through getCharacters.
	 */
	public void addCharacter(String title, String fave_class) {
		ContentValues vals=new ContentValues();
		vals.put("title", title);
		vals.put("fave_class", fave_class);
		mDb.insert("character", null, vals);
	}
	
	/**
	 * This runs two queries: one for the current id from the app row, then one for that
	 * character's title. If the app row points to a character that has been deleted, the second
	 * cursor is empty and getString throws.
	 */
	public String getCurrentCharTitle() {
		int char_id = this.getCurrentChar();
		Cursor mCursor = mDb.query("character", new String[]{"title"},
				"_id="+char_id, null, null, null, null);
		mCursor.moveToFirst();
		String current_char = mCursor.getString(mCursor.getColumnIndex("title"));
		mCursor.close();
		return current_char;
	}
	
	/**
	 * This returns an open cursor on the matching character, or an empty cursor when the id is
	 * unknown. The caller must close it.
	 */
	public Cursor getCharacter(int char_id) {
		Cursor mCursor = mDb.query("character", new String[] { "_id", "title", "fave_class"},
				"_id="+char_id, null, null, null, null);
		mCursor.moveToFirst();
		return mCursor;
	}
	
	/**
	 * Both title and fave_class are overwritten together. An unknown id updates nothing, and that
	 * outcome is not reported back.
	 */
	public void updateCharacter(String title, String fave_class, int char_id) {
		ContentValues vals=new ContentValues();
		vals.put("title", title);
		vals.put("fave_class", fave_class);
		mDb.update("character", vals, "_id="+char_id, null);
	}
	
	public void deleteCharacter(int char_id) {
		// Only the character row is deleted. faves and notes rows keyed by this id stay in place.
		// If the app row's title still holds this id, getCurrentCharTitle finds no row afterwards.
		mDb.delete("character", "_id="+char_id, null);
	}
	
	/**
	 * The method reads gold from the first app row. onCreate inserts that row without a gold
	 * value, so on a new install the column is NULL until addGold or chargeGold writes it.
	 */
	public int getGold() {
		Cursor mCursor = mDb.query("app", new String[] {"gold"},
				null, null, null, null, null);
		mCursor.moveToFirst();
		int gold = mCursor.getInt(mCursor.getColumnIndex("gold"));
		mCursor.close();
		return gold;
	}
	
	public int addGold(int amount) {
		// This is a read then a write, with no transaction around them. Example: with 10 stored,
		// addGold(5) writes 15 and returns 15. The update has no where clause, so every app row
		// receives the new total.
		int gold = this.getGold()+amount;
		ContentValues vals=new ContentValues();
		vals.put("gold", gold);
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
		// No lower bound is applied, so the total can go negative. Example: 3 stored and
		// chargeGold(5) writes and returns -2. As in addGold, every app row is overwritten.
		int gold = this.getGold()-amount;
		ContentValues vals=new ContentValues();
		vals.put("gold", gold);
		mDb.update("app", vals, null, null);
		return gold;
	}

    /**
     * SQLiteOpenHelper calls onCreate or onUpgrade inside a transaction when the database is first
     * opened. If either method throws, its changes are rolled back and the stored version stays
     * the same, so the same step runs again on the next open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The null argument selects the default cursor factory. The name and version come from
            // the adapter's constants.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        	// onCreate and onUpgrade receive only the database, so the Context is kept in this
        	// static field to let them build their toasts. Every helper constructed replaces the
        	// previous value.
        	toastContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        	Log.v("SpellBook", "Creating database");

        	// Toast.makeText needs a thread with a Looper. An open() that triggers creation from a
        	// plain background thread would fail here before any table is made. The toast is shown
        	// before the slow inserts so the message appears while they run.
        	Context context = toastContext;
        	CharSequence text = "Adding spells to database.\nMight take a few seconds.";
        	int duration = Toast.LENGTH_LONG;
        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();

        	// This is the same SQL as DATABASE_CREATE, written out as a literal.
        	db.execSQL("create table spells (_id integer primary key autoincrement, spell text not null, bard integer,cleric integer,druid integer,paladin integer,ranger integer,sorcerer integer,blurb text);");

        	// A single ContentValues object is reused and cleared for each spell. The class
        	// columns are put only when they are non-null, so without the clear a spell would
        	// inherit the previous spell's levels. Example: "Acid Arrow" puts sorcerer 2; "Aid"
        	// has a null sorcerer, and without clear() it would also be stored with sorcerer 2.
        	ContentValues initialValues = new ContentValues();
        	for (String[] spell : SPELLS_EXTRA) {
        		initialValues.clear();
        		// Each spell is inserted with its name, blurb and whichever class levels are
        		// present, at indices 2 to 7 in the order bard, cleric, druid, paladin, ranger,
        		// sorcerer.
        		Log.v("SpellBook", "Adding Spell " + spell[0] + " to database, with class levels");
        		initialValues.put("spell", spell[0]);
        		initialValues.put("blurb", spell[1]);
        		// A null entry leaves that class column NULL, which the class and level queries
        		// treat as not castable by that class. A non-numeric string would throw
        		// NumberFormatException and roll back the whole creation.
        		if (spell[2] != null) { initialValues.put("bard", Integer.parseInt(spell[2]) ); }
        		if (spell[3] != null) { initialValues.put("cleric", Integer.parseInt(spell[3]) ); }
        		if (spell[4] != null) { initialValues.put("druid", Integer.parseInt(spell[4]) ); }
        		if (spell[5] != null) { initialValues.put("paladin", Integer.parseInt(spell[5]) ); }
        		if (spell[6] != null) { initialValues.put("ranger", Integer.parseInt(spell[6]) ); }
        		if (spell[7] != null) { initialValues.put("sorcerer", Integer.parseInt(spell[7]) ); }
        		db.insert("spells", null, initialValues);
        	}

        	Log.v("SpellBook", "Creating Levels Table");
        	db.execSQL("create table levels (_id integer primary key autoincrement, level integer not null, label text, bard integer,cleric integer,druid integer,paladin integer,ranger integer,sorcerer integer);");

        	// The values are cleared once before the levels loop. Each iteration puts all eight
        	// keys again, so no per-row clear is needed here.
        	initialValues.clear();
        	// Each level value is also the index into labels and the six flag arrays. All of these
        	// arrays must therefore have ten entries in the same order.
        	final int[] levels = { 0,1,2,3,4,5,6,7,8,9 } ;
        	final String[] labels =
        	{
        		"0-LEVEL SPELLS",
        		"1ST-LEVEL SPELLS",
        		"2ND-LEVEL SPELLS",
        		"3RD-LEVEL SPELLS",
        		"4TH-LEVEL SPELLS",
        		"5TH-LEVEL SPELLS",
        		"6TH-LEVEL SPELLS",
        		"7TH-LEVEL SPELLS",
        		"8TH-LEVEL SPELLS",
        		"9TH-LEVEL SPELLS"
    		};
        	// A 1 means the class has spells of that level. Example: bard is 1 for levels 0 to 6
        	// and 0 for 7 to 9, while paladin and ranger are 1 only for levels 1 to 4.
        	final int[] bard =     { 1,1,1,1,1,1,1,0,0,0 };
        	final int[] cleric =   { 1,1,1,1,1,1,1,1,1,1 };
        	final int[] druid =    { 1,1,1,1,1,1,1,1,1,1 };
        	final int[] paladin =  { 0,1,1,1,1,0,0,0,0,0 };
        	final int[] ranger =   { 0,1,1,1,1,0,0,0,0,0 };
        	final int[] sorcerer = { 1,1,1,1,1,1,1,1,1,1 };

        	for (int level : levels) {
        		Log.v("SpellBook", "Adding level " + level + " to levels table");
        		initialValues.put("level", level);
        		initialValues.put("label", labels[level]);
        		initialValues.put("bard", bard[level]);
        		initialValues.put("cleric", cleric[level]);
        		initialValues.put("druid", druid[level]);
        		initialValues.put("paladin", paladin[level]);
        		initialValues.put("ranger", ranger[level]);
        		initialValues.put("sorcerer", sorcerer[level]);
        		db.insert("levels", null, initialValues);
        	}

        	// A default character named "My Spellbook" with fave_class "list" is created so that
        	// the app row can point to a real character from the start.
        	Log.v("SpellBook", "Creating CHAR Table");
            db.execSQL("create table character (_id integer primary key autoincrement, title text, fave_class string);");

            initialValues.clear();
            initialValues.put("title", "My Spellbook");
            initialValues.put("fave_class", "list");
            db.insert("character", null, initialValues);

            // The new row's id is found again by title instead of taking it from insert's return
            // value. The table was created a moment ago, so this row is the only one and the
            // lookup returns it.
            Cursor mCursor = db.query("character",
            		new String[] {
            					"_id",
		            			"title"},
		            		"title like 'My Spellbook'",
		            		null,
		            		null,
		            		null,
		            		null);
            mCursor.moveToFirst();
            int defaultID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
            mCursor.close();

            Log.v("SpellBook", "Creating APP Table");
            // This app table has the full column set. Its seed row sets alert and fill to 0 and
            // title to the default character, so getCurrentChar works right after creation. gold
            // is not set.
            db.execSQL("create table app (_id integer primary key autoincrement, alert integer not null, fill integer not null, fave_class string,title integer,gold integer);");

            initialValues.clear();
            initialValues.put("alert", 0);
            initialValues.put("fill", 0);
            initialValues.put("fave_class", "list");
            initialValues.put("title", defaultID);
            db.insert("app", null, initialValues);

            Log.v("SpellBook", "Creating fave and note Tables");
            // faves and notes start empty. They are created last because nothing earlier in
            // onCreate writes to them.
            db.execSQL("create table faves (_id integer primary key autoincrement, title integer,spell text);");
            db.execSQL("create table notes (_id integer primary key autoincrement, title integer,spell text,note text);");
            Log.v("SpellBook", "Finished with Database Creation");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The log records both version numbers, which helps match a device's migration path
            // against the blocks below.
            Log.w("SpellBook", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ".");

            Context context = toastContext;
            CharSequence text = "Updating spells in database.\nMight take a few seconds.";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            // DATABASE_UPDATE holds each ALTER statement just before it is executed. initialValues
            // is shared by the blocks below, and each block clears it before use.
            String DATABASE_UPDATE = "";
            ContentValues initialValues = new ContentValues();

            Log.v("SpellBook", "Removing old spells from database");
        	// These names are removed on every upgrade, whatever oldVersion is, so the step runs
        	// again each time the version rises.
        	String[] OLD_SPELLS = {
        			"Duration Factor",
        			"Summon Monster",
        			"Summon Nature's Ally",
        			"Connection",
        			"Mass (Spell Name)",
        			"Greater (Spell Name)",
        			"Lesser (Spell Name)"
        	};

        	for (String spell : OLD_SPELLS)
        	{
    			// The query checks for the name, but the delete runs whenever the cursor object
    			// exists. delete then reports 0 rows when the name is absent, so repeating this
    			// loop is harmless.
    			Cursor mCursor = db.query(true,
    					"spells",
    					new String[] {
                    		"_id"},
                    		"spell=\"" + spell + "\"",
                    		null, null, null, null, null);

                if (mCursor != null) {
                	Log.v("SpellBook", "Removing Spell " + spell + " from database");
                	// The name sits in double quotes so that names with an apostrophe, like
                	// "Summon Nature's Ally", fit inside the SQL. SQLite reads a double-quoted
                	// token that names no column as a string literal.
                	int deleted = db.delete("spells", "spell=\"" + spell + "\"", null);
                	Log.v("SpellBook", "Removed " + deleted + "rows.");
                }
                mCursor.close();
        	}

        	Log.v("SpellBook", "Adding new spells to database");
        	// Each listed name is inserted only when no row already has that exact name, which
        	// makes this step safe to repeat on later upgrades.
        	String[] NEW_SPELLS = {
        			"Summon Nature's Ally IV"
        			};

        	initialValues.clear();

        	for (String spell : NEW_SPELLS)
        	{
    			Cursor mCursor = db.query(true, "spells", new String[] {"_id"}, "spell=\"" + spell + "\"", null, null, null, null, null);

    			Log.v("SpellBook", "Cursor found " + mCursor.getCount() + " rows.");
    			// The count decides whether to insert, so running the upgrade again does not add a
    			// second copy.
    			if (mCursor.getCount() > 0) {
    				Log.v("SpellBook", "Spell " + spell + " already in database " + mCursor);
    			} else {
                	Log.v("SpellBook", "Adding Spell " + spell + " to database");
                	initialValues.put("spell", spell);
                	initialValues.put("favorite", 0);
                	db.insert("spells", null, initialValues);
    			}
    			mCursor.close();
        	}

            // The version checks are independent ifs, not else-ifs, so an old database runs every
            // block whose threshold it is under, in order. Example: oldVersion 9 runs the blocks
            // for below 10, 12, 13, 14 and 16, but not the exactly-14 block. oldVersion 15 runs
            // only the below-16 block.
            if (oldVersion < 10) {
            	// The note column added to spells is read later by the below-16 block, which
            	// copies the notes into the per-character notes table.
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN note TEXT;";
            	db.execSQL(DATABASE_UPDATE);
            }
            if (oldVersion < 12) {
            	// The six class columns and blurb are added empty. The loop below then fills them
            	// from SPELLS_EXTRA, matching rows by name.
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN bard integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN cleric integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN druid integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN paladin integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN ranger integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN sorcerer integer;";
            	db.execSQL(DATABASE_UPDATE);
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN blurb TEXT;";
            	db.execSQL(DATABASE_UPDATE);

            	ContentValues args = new ContentValues();
            	for (String[] spell : SPELLS_EXTRA) {
            		Log.v("SpellBook", "Upgrading Spell " + spell[0] + " with class levels.");
            		// The values are cleared for each spell so that classes absent for this spell
            		// stay NULL instead of taking the previous spell's value, as in onCreate.
            		args.clear();
            		Log.v("SpellBook", "Addding blurb " + spell[1]);
            		args.put("blurb", spell[1]);
            		if (spell[2] != null) { args.put("bard", Integer.parseInt(spell[2]) ); }
            		if (spell[3] != null) { args.put("cleric", Integer.parseInt(spell[3]) ); }
            		if (spell[4] != null) { args.put("druid", Integer.parseInt(spell[4]) ); }
            		if (spell[5] != null) { args.put("paladin", Integer.parseInt(spell[5]) ); }
            		if (spell[6] != null) { args.put("ranger", Integer.parseInt(spell[6]) ); }
            		if (spell[7] != null) { args.put("sorcerer", Integer.parseInt(spell[7]) ); }
            		// Rows are matched by exact name. A SPELLS_EXTRA entry with no matching row
            		// updates nothing, and no row is added for it.
            		db.update("spells", args, "spell=\"" + spell[0] + "\"", null);
            	}
            }
            if (oldVersion < 13) {
            	// This creates the same levels table as onCreate, with the same flag arrays, for
            	// databases made before it existed.
            	db.execSQL("create table levels (_id integer primary key autoincrement, level integer not null, label text, bard integer,cleric integer,druid integer,paladin integer,ranger integer,sorcerer integer);");

            	initialValues.clear();
            	final int[] levels = { 0,1,2,3,4,5,6,7,8,9 } ;
            	final String[] label =
            	{
            		"0-LEVEL SPELLS",
            		"1ST-LEVEL SPELLS",
            		"2ND-LEVEL SPELLS",
            		"3RD-LEVEL SPELLS",
            		"4TH-LEVEL SPELLS",
            		"5TH-LEVEL SPELLS",
            		"6TH-LEVEL SPELLS",
            		"7TH-LEVEL SPELLS",
            		"8TH-LEVEL SPELLS",
            		"9TH-LEVEL SPELLS"
        		};
            	final int[] bard =     { 1,1,1,1,1,1,1,0,0,0 };
            	final int[] cleric =   { 1,1,1,1,1,1,1,1,1,1 };
            	final int[] druid =    { 1,1,1,1,1,1,1,1,1,1 };
            	final int[] paladin =  { 0,1,1,1,1,0,0,0,0,0 };
            	final int[] ranger =   { 0,1,1,1,1,0,0,0,0,0 };
            	final int[] sorcerer = { 1,1,1,1,1,1,1,1,1,1 };

            	for (int level : levels) {
            		Log.v("SpellBook", "Adding level " + level + " to levels table");
            		initialValues.put("level", level);
            		initialValues.put("label", label[level]);
            		initialValues.put("bard", bard[level]);
            		initialValues.put("cleric", cleric[level]);
            		initialValues.put("druid", druid[level]);
            		initialValues.put("paladin", paladin[level]);
            		initialValues.put("ranger", ranger[level]);
            		initialValues.put("sorcerer", sorcerer[level]);
            		db.insert("levels", null, initialValues);
            	}
            }

            if (oldVersion < 14) {
            	Log.v("SpellBook", "Creating APP Table");
            	// The app table created here has no fill, title or gold columns. The below-16
            	// block, which always follows for these versions, adds them.
            	db.execSQL("create table app (_id integer primary key autoincrement, alert integer not null, fave_class string);");

            	initialValues.clear();
            	initialValues.put("alert", 0);
            	initialValues.put("fave_class", "list");
            	db.insert("app", null, initialValues);
            }

            // The check is == rather than < because databases below 14 got fave_class in the
            // CREATE statement above; adding it again would fail with a duplicate column. The
            // update has no where clause and sets "list" on every app row.
            if (oldVersion == 14) {
            	DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN fave_class TEXT;";
            	db.execSQL(DATABASE_UPDATE);

                initialValues.clear();
                initialValues.put("fave_class", "list");
        		db.update("app", initialValues, null, null);
            }

            // This block moves the database to a per-character model. It adds title and fill to
            // app, creates the character, faves and notes tables, copies the old favorites and
            // notes under one default character, points app at that character, and finally adds
            // gold.
            if (oldVersion < 16) {
            	//Set app table
            	DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN title integer;";
        		db.execSQL(DATABASE_UPDATE);
        		DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN fill integer;";
        		db.execSQL(DATABASE_UPDATE);

        		// The first app row's fave_class and _id are read before the character table
        		// exists, so that the default character can take over the existing preference.
        		Cursor mCursor = db.query("app",
						new String[] {	"_id",
										"fave_class"},
						null,
						null,
						null,
						null,
						null);
        		mCursor.moveToFirst();
        		String fave = mCursor.getString(mCursor.getColumnIndex("fave_class"));
        		int app_id = mCursor.getInt(mCursor.getColumnIndex("_id"));

        		mCursor.close();

                Log.v("SpellBook", "Creating CHAR Table");
                db.execSQL("create table character (_id integer primary key autoincrement, title text, fave_class string);");

                initialValues.clear();
                initialValues.put("title", "My Spellbook");
                initialValues.put("fave_class", fave);
                // The default character is inserted with the title "My Spellbook" and the
                // fave_class value read above.
                db.insert("character", null, initialValues);

                Log.v("SpellBook", "Creating BOOK Table");
                db.execSQL("create table faves (_id integer primary key autoincrement, title integer,spell text);");
                db.execSQL("create table notes (_id integer primary key autoincrement, title integer,spell text,note text);");

                /* get character id */
                mCursor = db.query("character",
	            		new String[] {
	            					"_id",
			            			"title"},
			            		"title LIKE \"My Spellbook\"",
			            		null,
			            		null,
			            		null,
			            		null);
	            // The new character's id is looked up by title. The character table was just
	            // created, so this is its only row.
	            mCursor.moveToFirst();
	            int defaultID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
	            mCursor.close();

                /* Update APP table */
                initialValues.clear();
                // The app row now points to the default character, and fill starts at 0. This is
                // the state getCurrentChar and getFill expect.
                initialValues.put("title", defaultID);
                initialValues.put("fill", 0);
                db.update("app", initialValues, "_id=" + app_id, null);

                /* Update FAVE table */
                mCursor = db.query("spells",
						new String[] {
								"_id",
								"spell"},
						"favorite=1",
						null,
						null,
						null,
						null);
	            // Each spell flagged favorite=1 becomes a faves row for the default character. On
	            // an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
	            // runs.
	            mCursor.moveToFirst();
	            while (!mCursor.isAfterLast()) {
	          	  initialValues.clear();
	          	  initialValues.put("spell", mCursor.getString(mCursor.getColumnIndex("spell")));
	          	  initialValues.put("title", defaultID);
	          	  db.insert("faves", null, initialValues);
	          	  mCursor.moveToNext();
	            }
	            mCursor.close();

                /* Update NOTE table */
	            mCursor = db.query("spells",
						new String[] {
								"_id",
								"spell",
								"note"},
						"note IS NOT NULL",
						null,
						null,
						null,
						"spell ASC");
	            // Each spell with a non-null note is copied into notes for the default character.
	            // The cursor is ordered by name, so the notes are inserted in name order.
	            mCursor.moveToFirst();
	            while (!mCursor.isAfterLast()) {
	          	  initialValues.clear();
	          	  initialValues.put("spell", mCursor.getString(mCursor.getColumnIndex("spell")));
	          	  initialValues.put("note", mCursor.getString(mCursor.getColumnIndex("note")));
	          	  initialValues.put("title", defaultID);
	          	  db.insert("notes", null, initialValues);
	          	  mCursor.moveToNext();
	            }
	            mCursor.close();

	            // gold is added last and starts as NULL on the existing app row.
	            DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN gold integer;";
		        db.execSQL(DATABASE_UPDATE);
            }
        }
    }

	/**
	 * Each row has eight strings: the name, the short description, then the levels for bard,
	 * cleric, druid, paladin, ranger and sorcerer, matching indices 2 to 7 as read in onCreate and
	 * onUpgrade. null means the class does not have the spell. Example: "Alarm" gives bard 1,
	 * ranger 1 and sorcerer 1. Rows where all six levels are null, such as "Chaos Hammer", are
	 * still inserted, but only the name-based queries can return them; every class-and-level query
	 * skips them.
	 */
	public static final String[][] SPELLS_EXTRA = {
	    // name, descr, bard, cleric, druid, paladin, ranger, sorcerer
	    {"Acid Arrow", "Ranged touch attack; 2d4 damage for 1 round +1 round/three levels.", null, null, null, null, null, "2"},
	    {"Acid Fog", "Fog deals acid damage.", null, null, null, null, null, "6"},
	    {"Acid Splash", "Orb deals 1d3 acid damage.", null, null, null, null, null, "0"},
	    {"Aid", "+1 on attack rolls and saves against fear, 1d8 temporary hp +1/level (max +10).", null, "2", null, null, null, null},
	    {"Air Walk", "Subject treads on air as if solid (climb at 45-degree angle).", null, "4", "4", null, null, null},
	    {"Alarm", "Wards an area for 2 hours/level.", "1", null, null, null, "1", "1"},
	    {"Align Weapon", "Weapon becomes good, evil, lawful, or chaotic.", null, "2", null, null, null, null},
	    {"Alter Self", "Assume form of a similar creature.", "2", null, null, null, null, "2"},
	    {"Analyze Dweomer", "Reveals magical aspects of subject.", "6", null, null, null, null, "6"},
	    {"Animal Growth", "One animal/two levels doubles in size.", null, null, "5", null, "4", "5"},
	    {"Animal Messenger", "Sends a Tiny animal to a specific place.", "2", null, "2", null, "1", null},
	    {"Animal Shapes", "One ally/level polymorphs into chosen animal.", null, null, "8", null, null, null},
	    {"Animal Trance", "Fascinates 2d6 HD of animals.", "2", null, "2", null, null, null},
	    {"Animate Dead", "Creates undead skeletons and zombies.", null, "3", null, null, null, "4"},
	    {"Animate Objects", "Objects attack your foes.", "6", "6", null, null, null, null},
	    {"Animate Plants", "One or more plants animate and fight for you.", null, null, "7", null, null, null},
	    {"Animate Rope", "Makes a rope move at your command.", "1", null, null, null, null, "1"},
	    {"Antilife Shell", "10-ft. field hedges out living creatures.", null, "6", "6", null, null, null},
	    {"Antimagic Field", "Negates magic within 10 ft.", null, "8", null, null, null, "6"},
	    {"Antipathy", "Object or location affected by spell repels certain creatures.", null, null, "9", null, null, "8"},
	    {"Antiplant Shell", "Keeps animated plants at bay.", null, null, "4", null, null, null},
	    {"Arcane Eye", "Invisible floating eye moves 30 ft./round.", null, null, null, null, null, "4"},
	    {"Arcane Lock", "Magically locks a portal or chest.", null, null, null, null, null, "2"},
	    {"Arcane Mark", "Inscribes a personal rune (visible or invisible).", null, null, null, null, null, "0"},
	    {"Arcane Sight", "Magical auras become visible to you.", null, null, null, null, null, "3"},
	    {"Arcane Sight, Greater", "As arcane sight, but also reveals magic effects on creatures and objects.", null, null, null, null, null, "7"},
	    {"Astral Projection", "Projects you and companions onto Astral Plane.", null, "9", null, null, null, "9"},
	    {"Atonement", "Removes burden of misdeeds from subject.", null, "5", "5", null, null, null},
	    {"Augury", "Learns whether an action will be good or bad.", null, "2", null, null, null, null},
	    {"Awaken", "Animal or tree gains human intellect.", null, null, "5", null, null, null},
	    {"Baleful Polymorph", "Transforms subject into harmless animal.", null, null, "5", null, null, "5"},
	    {"Bane", "Enemies take \u00e2\u20ac\u201c1 on attack rolls and saves against fear.", null, "1", null, null, null, null},
	    {"Banishment", "Banishes 2 HD/level of extraplanar creatures.", null, "6", null, null, null, "7"},
	    {"Barkskin", "Grants +2 (or higher) enhancement to natural armor.", null, null, "2", null, "2", null},
	    {"Bear's Endurance", "Subject gains +4 to Con for 1 min./level.", null, "2", "2", null, "2", "2"},
	    {"Bear's Endurance, Mass", "As bear's endurance, affects one subject/ level.", null, "6", "6", null, null, "6"},
	    {"Bestow Curse", "\u00e2\u20ac\u201c6 to an ability score; \u00e2\u20ac\u201c4 on attack rolls, saves, and checks; or 50% chance of losing each action.", null, "3", null, null, null, "4"},
	    {"Binding", "Utilizes an array of techniques to imprison a creature.", null, null, null, null, null, "8"},
	    {"Black Tentacles", "Tentacles grapple all within 20 ft. spread.", null, null, null, null, null, "4"},
	    {"Blade Barrier", "Wall of blades deals 1d6/level damage.", null, "6", null, null, null, null},
	    {"Blasphemy", "Kills, paralyzes, weakens, or dazes nonevil subjects.", null, "7", null, null, null, null},
	    {"Bless", "Allies gain +1 on attack rolls and +1 on saves against fear.", null, "1", null, "1", null, null},
	    {"Bless Water", "Makes holy water.", null, "1", null, "1", null, null},
	    {"Bless Weapon", "Weapon strikes true against evil foes.", null, null, null, "1", null, null},
	    {"Blight", "Withers one plant or deals 1d6/level damage to plant creature.", null, null, "4", null, null, "5"},
	    {"Blindness/Deafness", "Makes subject blinded or deafened.", "2", "3", null, null, null, "2"},
	    {"Blink", "You randomly vanish and reappear for 1 round/level.", "3", null, null, null, null, "3"},
	    {"Blur", "Attacks miss subject 20% of the time.", "2", null, null, null, null, "2"},
	    {"Break Enchantment", "Frees subjects from enchantments, alterations, curses, and petrification.", "4", "5", null, "4", null, "5"},
	    {"Bull's Strength", "Subject gains +4 to Str for 1 min./level.", null, "2", "2", "2", null, "2"},
	    {"Bull's Strength, Mass", "As bull's strength, affects one subject/level.", null, "6", "6", null, null, "6"},
	    {"Burning Hands", "1d4/level fire damage (max 5d4).", null, null, null, null, null, "1"},
	    {"Call Lightning", "Calls down lightning bolts (3d6 per bolt) from sky.", null, null, "3", null, null, null},
	    {"Call Lightning Storm", "As call lightning, but 5d6 damage per bolt.", null, null, "5", null, null, null},
	    {"Calm Animals", "Calms (2d4 + level) HD of animals.", null, null, "1", null, "1", null},
	    {"Calm Emotions", "Calms creatures, negating emotion effects.", "2", "2", null, null, null, null},
	    {"Cat's Grace", "Subject gains +4 to Dex for 1 min./level.", "2", null, "2", null, "2", "2"},
	    {"Cat's Grace, Mass", "As cat's grace, affects one subject/level.", "6", null, "6", null, null, "6"},
	    {"Cause Fear", "One creature of 5 HD or less flees for 1d4 rounds.", "1", "1", null, null, null, "1"},
	    {"Chain Lightning", "1d6/level damage; 1 secondary bolt/level each deals half damage.", null, null, null, null, null, "6"},
	    {"Changestaff", "Your staff becomes a treant on command.", null, null, "7", null, null, null},
	    {"Chaos Hammer", "Damages and staggers lawful creatures.", null, null, null, null, null, null},
	    {"Charm Animal", "Makes one animal your friend.", null, null, "1", null, "1", null},
	    {"Charm Monster", "Makes monster believe it is your ally.", "3", null, null, null, null, "4"},
	    {"Charm Monster, Mass", "As charm monster, but all within 30 ft.", "6", null, null, null, null, "8"},
	    {"Charm Person", "Makes one person your friend.", "1", null, null, null, null, "1"},
	    {"Chill Metal", "Cold metal damages those who touch it.", null, null, "2", null, null, null},
	    {"Chill Touch", "One touch/level deals 1d6 damage and possibly 1 Str damage.", null, null, null, null, null, "1"},
	    {"Circle of Death", "Kills 1d4/level HD of creatures.", null, null, null, null, null, "6"},
	    {"Clairaudience/Clairvoyance", "Hear or see at a distance for 1 min./level.", "3", null, null, null, null, "3"},
	    {"Clenched Fist", "Large hand provides cover, pushes, or attacks your foes.", null, null, null, null, null, "8"},
	    {"Cloak of Chaos", "+4 to AC, +4 resistance, and SR 25 against lawful spells.", null, "8", null, null, null, null},
	    {"Clone", "Duplicate awakens when original dies.", null, null, null, null, null, "8"},
	    {"Cloudkill", "Kills 3 HD or less; 4\u00e2\u20ac\u201c6 HD save or die, 6+ HD take Con damage.", null, null, null, null, null, "5"},
	    {"Color Spray", "Knocks unconscious, blinds, and/or stuns weak creatures.", null, null, null, null, null, "1"},
	    {"Command", "One subject obeys selected command for 1 round.", null, "1", null, null, null, null},
	    {"Command Plants", "Sway the actions of one or more plant creatures.", null, null, "4", null, "3", null},
	    {"Command Undead", "Undead creature obeys your commands.", null, null, null, null, null, "2"},
	    {"Command, Greater", "As command, but affects one subject/level.", null, "5", null, null, null, null},
	    {"Commune", "Deity answers one yes-or-no question/level.", null, "5", null, null, null, null},
	    {"Commune with Nature", "Learn about terrain for 1 mile/level.", null, null, "5", null, "4", null},
	    {"Comprehend Languages", "You understand all spoken and written languages.", "1", "1", null, null, null, "1"},
	    {"Cone of Cold", "1d6/level cold damage.", null, null, null, null, null, "5"},
	    {"Confusion", "Subjects behave oddly for 1 round/level.", "3", null, null, null, null, "4"},
	    {"Confusion, Lesser", "One creature is confused for 1 round.", "1", null, null, null, null, null},
	    {"Consecrate", "Fills area with positive energy, making undead weaker.", null, "2", null, null, null, null},
	    {"Contact Other Plane", "Lets you ask question of extraplanar entity.", null, null, null, null, null, "5"},
	    {"Contagion", "Infects subject with chosen disease.", null, "3", "3", null, null, "4"},
	    {"Contingency", "Sets trigger condition for another spell.", null, null, null, null, null, "6"},
	    {"Continual Flame", "Makes a permanent, heatless torch.", null, "3", null, null, null, "2"},
	    {"Control Plants", "Control actions of one or more plant creatures.", null, null, "8", null, null, null},
	    {"Control Undead", "Undead don't attack you while under your command.", null, null, null, null, null, "7"},
	    {"Control Water", "Raises or lowers bodies of water.", null, "4", "4", null, null, "6"},
	    {"Control Weather", "Changes weather in local area.", null, "7", "7", null, null, "7"},
	    {"Control Winds", "Change wind direction and speed.", null, null, "5", null, null, null},
	    {"Create Food and Water", "Feeds three humans (or one horse)/level.", null, "3", null, null, null, null},
	    {"Create Greater Undead", "Create shadows, wraiths, spectres, or devourers.", null, "8", null, null, null, "8"},
	    {"Create Undead", "Create ghouls, ghasts, mummies, or mohrgs.", null, "6", null, null, null, "6"},
	    {"Create Water", "Creates 2 gallons/level of pure water.", null, "0", "0", "1", null, null},
	    {"Creeping Doom", "Swarms of centipedes attack at your command.", null, null, "7", null, null, null},
	    {"Crushing Despair", "Subjects take \u00e2\u20ac\u201c2 on attack rolls, damage rolls, saves, and checks.", "3", null, null, null, null, "4"},
	    {"Crushing Hand", "Large hand provides cover, pushes, or crushes your foes.", null, null, null, null, null, "9"},
	    {"Cure Critical Wounds", "Cures 4d8 damage +1/level (max +20).", "4", "4", "5", null, null, null},
	    {"Cure Critical Wounds, Mass", "Cures 4d8 damage +1/level for many creatures.", null, "8", "9", null, null, null},
	    {"Cure Light Wounds", "Cures 1d8 damage +1/level (max +5).", "1", "1", "1", "1", "2", null},
	    {"Cure Light Wounds, Mass", "Cures 1d8 damage +1/level for many creatures.", "5", "5", "6", null, null, null},
	    {"Cure Minor Wounds", "Cures 1 point of damage.", null, "0", "0", null, null, null},
	    {"Cure Moderate Wounds", "Cures 2d8 damage +1/level (max +10).", "2", "2", "3", "3", "3", null},
	    {"Cure Moderate Wounds, Mass", "Cures 2d8 damage +1/level for many creatures.", "6", "6", "7", null, null, null},
	    {"Cure Serious Wounds", "Cures 3d8 damage +1/level (max +15).", "3", "3", "4", "4", "4", null},
	    {"Cure Serious Wounds, Mass", "Cures 3d8 damage +1/level for many creatures.", null, "7", "8", null, null, null},
	    {"Curse Water", "Makes unholy water.", null, "1", null, null, null, null},
	    {"Dancing Lights", "Creates torches or other lights.", "0", null, null, null, null, "0"},
	    {"Darkness", "20-ft. radius of supernatural shadow.", "2", "2", null, null, null, "2"},
	    {"Darkvision", "See 60 ft. in total darkness.", null, null, null, null, "3", "2"},
	    {"Daylight", "60-ft. radius of bright light.", "3", "3", "3", "3", null, "3"},
	    {"Daze", "Humanoid creature of 4 HD or less loses next action.", "0", null, null, null, null, "0"},
	    {"Daze Monster", "Living creature of 6 HD or less loses next action.", "2", null, null, null, null, "2"},
	    {"Death Knell", "Kills dying creature; you gain 1d8 temporary hp, +2 to Str, and +1 level.", null, "2", null, null, null, null},
	    {"Death Ward", "Grants immunity to death spells and negative energy effects.", null, "4", "5", "4", null, null},
	    {"Deathwatch", "Reveals how near death subjects within 30 ft. are.", null, "1", null, null, null, null},
	    {"Deep Slumber", "Puts 10 HD of creatures to sleep.", "3", null, null, null, null, "3"},
	    {"Deeper Darkness", "Object sheds supernatural shadow in 60-ft. radius.", null, "3", null, null, null, null},
	    {"Delay Poison", "Stops poison from harming subject for 1 hour/level.", "2", "2", "2", "2", "1", null},
	    {"Delayed Blast Fireball", "1d6/level fire damage; you can postpone blast for 5 rounds.", null, null, null, null, null, "7"},
	    {"Demand", "As sending, plus you can send suggestion.", null, null, null, null, null, "8"},
	    {"Desecrate", "Fills area with negative energy, making undead stronger.", null, "2", null, null, null, null},
	    {"Destruction", "Kills subject and destroys remains.", null, "7", null, null, null, null},
	    {"Detect Animals or Plants", "Detects kinds of animals or plants.", null, null, "1", null, "1", null},
	    {"Detect Chaos", "Reveals creatures, spells, or objects of selected alignment.", null, "1", null, null, null, null},
	    {"Detect Evil", "Reveals creatures, spells, or objects of selected alignment.", null, "1", null, null, null, null},
	    {"Detect Good", "Reveals creatures, spells, or objects of selected alignment.", null, "1", null, null, null, null},
	    {"Detect Law", "Reveals creatures, spells, or objects of selected alignment.", null, "1", null, null, null, null},
	    {"Detect Magic", "Detects spells and magic items within 60 ft.", "0", "0", "0", null, null, "0"},
	    {"Detect Poison", "Detects poison in one creature or small object.", null, "0", "0", "1", "1", "0"},
	    {"Detect Scrying", "Alerts you of magical eavesdropping.", "4", null, null, null, null, "4"},
	    {"Detect Secret Doors", "Reveals hidden doors within 60 ft.", "1", null, null, null, null, "1"},
	    {"Detect Snares and Pits", "Reveals natural or primitive traps.", null, null, "1", null, "1", null},
	    {"Detect Thoughts", "Allows listening to surface thoughts.", "2", null, null, null, null, "2"},
	    {"Detect Undead", "Reveals undead within 60 ft.", null, "1", null, "1", null, "1"},
	    {"Dictum", "Kills, paralyzes, slows, or deafens nonlawful subjects.", null, "7", null, null, null, null},
	    {"Dimension Door", "Teleports you short distance.", "4", null, null, null, null, "4"},
	    {"Dimensional Anchor", "Bars extradimensional movement.", null, "4", null, null, null, "4"},
	    {"Dimensional Lock", "Teleportation and interplanar travel blocked for one day/level.", null, "8", null, null, null, "8"},
	    {"Diminish Plants", "Reduces size or blights growth of normal plants.", null, null, "3", null, "3", null},
	    {"Discern Lies", "Reveals deliberate falsehoods.", null, "4", null, "3", null, null},
	    {"Discern Location", "Reveals exact location of creature or object.", null, "8", null, null, null, "8"},
	    {"Disguise Self", "Changes your appearance.", "1", null, null, null, null, "1"},
	    {"Disintegrate", "Makes one creature or object vanish.", null, null, null, null, null, "6"},
	    {"Dismissal", "Forces a creature to return to native plane.", null, "4", null, null, null, "5"},
	    {"Dispel Chaos", "+4 bonus against attacks by chaotic creatures.", null, null, null, "4", null, null},
	    {"Dispel Evil", "+4 bonus against attacks by evil creatures.", null, null, null, "4", null, null},
	    {"Dispel Good", "+4 bonus against attacks by good creatures.", null, "5", null, null, null, null},
	    {"Dispel Law", "+4 bonus against attacks by lawful creatures.", null, "5", null, null, null, null},
	    {"Dispel Magic", "Cancels spells and magical effects.", "3", "3", "4", "3", null, "3"},
	    {"Dispel Magic, Greater", "As dispel magic, but up to +20 on check.", "5", "6", "6", null, null, "6"},
	    {"Displacement", "Attacks miss subject 50%.", "3", null, null, null, null, "3"},
	    {"Disrupt Undead", "Deals 1d6 damage to one undead.", null, null, null, null, null, "0"},
	    {"Disrupting Weapon", "Melee weapon destroys undead.", null, "5", null, null, null, null},
	    {"Divination", "Provides useful advice for specific proposed actions.", null, "4", null, null, null, null},
	    {"Divine Favor", "You gain +1 per three levels on attack and damage rolls.", null, "1", null, "1", null, null},
	    {"Divine Power", "You gain attack bonus, +6 to Str, and 1 hp/level.", null, "4", null, null, null, null},
	    {"Dominate Animal", "Subject animal obeys silent mental commands.", null, null, "3", null, null, null},
	    {"Dominate Monster", "As dominate person, but any creature.", null, null, null, null, null, "9"},
	    {"Dominate Person", "Controls humanoid telepathically.", "4", null, null, null, null, "5"},
	    {"Doom", "One subject takes \u00e2\u20ac\u201c2 on attack rolls, damage rolls, saves, and checks.", null, "1", null, null, null, null},
	    {"Dream", "Sends message to anyone sleeping.", "5", null, null, null, null, "5"},
	    {"Eagle's Splendor", "Subject gains +4 to Cha for 1 min./level.", "2", "2", null, "2", null, "2"},
	    {"Eagle's Splendor, Mass", "As eagle's splendor, affects one subject/level.", "6", "6", null, null, null, "6"},
	    {"Earthquake", "Intense tremor shakes 80-ft.-radius.", null, "8", "8", null, null, null},
	    {"Elemental Swarm", "Summons multiple elementals.", null, null, "9", null, null, null},
	    {"Endure Elements", "Exist comfortably in hot or cold environments.", null, "1", "1", "1", "1", "1"},
	    {"Energy Drain", "Subject gains 2d4 negative levels.", null, "9", null, null, null, "9"},
	    {"Enervation", "Subject gains 1d4 negative levels.", null, null, null, null, null, "4"},
	    {"Enlarge Person", "Humanoid creature doubles in size.", null, null, null, null, null, "1"},
	    {"Enlarge Person, Mass", "Enlarges several creatures.", null, null, null, null, null, "4"},
	    {"Entangle", "Plants entangle everyone in 40-ft.-radius.", null, null, "1", null, "1", null},
	    {"Enthrall", "Captivates all within 100 ft. + 10 ft./level.", "2", "2", null, null, null, null},
	    {"Entropic Shield", "Ranged attacks against you have 20% miss chance.", null, "1", null, null, null, null},
	    {"Erase", "Mundane or magical writing vanishes.", "1", null, null, null, null, "1"},
	    {"Ethereal Jaunt", "You become ethereal for 1 round/level.", null, "7", null, null, null, "7"},
	    {"Etherealness", "Travel to Ethereal Plane with companions.", null, "9", null, null, null, "9"},
	    {"Expeditious Retreat", "Your speed increases by 30 ft.", "1", null, null, null, null, "1"},
	    {"Explosive Runes", "Deals 6d6 damage when read.", null, null, null, null, null, "3"},
	    {"Eyebite", "Target becomes panicked, sickened, and comatose.", "6", null, null, null, null, "6"},
	    {"Fabricate", "Transforms raw materials into finished items.", null, null, null, null, null, "5"},
	    {"Faerie Fire", "Outlines subjects with light, canceling blur, concealment, and the like.", null, null, "1", null, null, null},
	    {"False Life", "Gain 1d10 temporary hp +1/level (max +10).", null, null, null, null, null, "2"},
	    {"False Vision", "Fools scrying with an illusion.", "5", null, null, null, null, "5"},
	    {"Fear", "Subjects within cone flee for 1 round/level.", "3", null, null, null, null, "4"},
	    {"Feather Fall", "Objects or creatures fall slowly.", "1", null, null, null, null, "1"},
	    {"Feeblemind", "Subject's Int and Cha drop to 1.", null, null, null, null, null, "5"},
	    {"Find Traps", "Notice traps as a rogue does.", null, "2", null, null, null, null},
	    {"Find the Path", "Shows most direct way to a location.", "6", "6", "6", null, null, null},
	    {"Finger of Death", "Kills one subject.", null, null, "8", null, null, "7"},
	    {"Fire Seeds", "Acorns and berries become grenades and bombs.", null, null, "6", null, null, null},
	    {"Fire Shield", "Creatures attacking you take fire damage; you're protected from heat or cold.", null, null, null, null, null, "4"},
	    {"Fire Storm", "Deals 1d6/level fire damage.", null, "8", "7", null, null, null},
	    {"Fire Trap", "Opened object deals 1d4 +1/level damage.", null, null, "2", null, null, "4"},
	    {"Fireball", "1d6 damage per level, 20-ft. radius.", null, null, null, null, null, "3"},
	    {"Flame Arrow", "Arrows deal +1d6 fire damage.", null, null, null, null, null, "3"},
	    {"Flame Blade", "Touch attack deals 1d8 +1/two levels damage.", null, null, "2", null, null, null},
	    {"Flame Strike", "Smite foes with divine fire (1d6/level damage).", null, "5", "4", null, null, null},
	    {"Flaming Sphere", "Creates rolling ball of fire, 2d6 damage, lasts 1 round/level.", null, null, "2", null, null, "2"},
	    {"Flare", "Dazzles one creature (\u00e2\u20ac\u201c1 penalty on attack rolls).", "0", null, "0", null, null, "0"},
	    {"Flesh to Stone", "Turns subject creature into statue.", null, null, null, null, null, "6"},
	    {"Floating Disk", "Creates 3-ft.-diameter horizontal disk that holds 100 lb./level.", null, null, null, null, null, "1"},
	    {"Fly", "Subject flies at speed of 60 ft.", null, null, null, null, null, "3"},
	    {"Fog Cloud", "Fog obscures vision.", null, null, "2", null, null, "2"},
	    {"Forbiddance", "Blocks planar travel, damages creatures of different alignment.", null, "6", null, null, null, null},
	    {"Forcecage", "Cube or cage of force imprisons all inside.", null, null, null, null, null, "7"},
	    {"Forceful Hand", "Hand pushes creatures away.", null, null, null, null, null, "6"},
	    {"Foresight", "\u201cSixth sense\u201d warns of impending danger.", null, null, "9", null, null, "9"},
	    {"Fox's Cunning", "Subject gains +4 to Int for 1 min./level.", "2", null, null, null, null, "2"},
	    {"Fox's Cunning, Mass", "As fox's cunning, affects one subject/level.", "6", null, null, null, null, "6"},
	    {"Freedom", "Releases creature from imprisonment.", null, null, null, null, null, "9"},
	    {"Freedom of Movement", "Subject moves normally despite impediments.", "4", "4", "4", null, "4", null},
	    {"Freezing Sphere", "Freezes water or deals cold damage.", null, null, null, null, null, "6"},
	    {"Gaseous Form", "Subject becomes insubstantial and can fly slowly.", "3", null, null, null, null, "3"},
	    {"Gate", "Connects two planes for travel or summoning.", null, "9", null, null, null, "9"},
	    {"Geas, Lesser", "Commands subject of 7 HD or less.", "3", null, null, null, null, "4"},
	    {"Geas/Quest", "As lesser geas, plus it affects any creature.", "6", "6", null, null, null, "6"},
	    {"Gentle Repose", "Preserves one corpse.", null, "2", null, null, null, "3"},
	    {"Ghost Sound", "Figment sounds.", "0", null, null, null, null, "0"},
	    {"Ghoul Touch", "Paralyzes one subject, which exudes stench that makes those nearby sickened.", null, null, null, null, null, "2"},
	    {"Giant Vermin", "Turns centipedes, scorpions, or spiders into giant vermin.", null, "4", "4", null, null, null},
	    {"Glibness", "You gain +30 bonus on Bluff checks, and your lies can escape magical discernment.", "3", null, null, null, null, null},
	    {"Glitterdust", "Blinds creatures, outlines invisible creatures.", "2", null, null, null, null, "2"},
	    {"Globe of Invulnerability", "As lesser globe of invulnerability, plus 4th-level spell effects.", null, null, null, null, null, "6"},
	    {"Globe of Invulnerability, Lesser", "Stops 1st- through 3rd-level spell effects.", null, null, null, null, null, "4"},
	    {"Glyph of Warding", "Inscription harms those who pass it.", null, "3", null, null, null, null},
	    {"Glyph of Warding, Greater", "As glyph of warding, but up to 10d8 damage or 6th-level spell.", null, "6", null, null, null, null},
	    {"Good Hope", "Subjects gain +2 on attack rolls, damage rolls, saves, and checks.", "3", null, null, null, null, null},
	    {"Goodberry", "2d4 berries each cure 1 hp (max 8 hp/24 hours).", null, null, "1", null, null, null},
	    {"Grasping Hand", "Hand provides cover, pushes, or grapples.", null, null, null, null, null, "7"},
	    {"Grease", "Makes 10-ft. square or one object slippery.", "1", null, null, null, null, "1"},
	    {"Guards and Wards", "Array of magic effects protect area.", null, null, null, null, null, "6"},
	    {"Guidance", "+1 on one attack roll, saving throw, or skill check.", null, "0", "0", null, null, null},
	    {"Gust of Wind", "Blows away or knocks down smaller creatures.", null, null, "2", null, null, "2"},
	    {"Hallow", "Designates location as holy.", null, "5", "5", null, null, null},
	    {"Hallucinatory Terrain", "Makes one type of terrain appear like another (field into forest, or the like).", "4", null, null, null, null, "4"},
	    {"Halt Undead", "Immobilizes undead for 1 round/level.", null, null, null, null, null, "3"},
	    {"Harm", "Deals 10 points/level damage to target.", null, "6", null, null, null, null},
	    {"Haste", "One creature/level moves faster, +1 on attack rolls, AC, and Reflex saves.", "3", null, null, null, null, "3"},
	    {"Heal", "Cures 10 points/level of damage, all diseases and mental conditions.", null, "6", "7", null, null, null},
	    {"Heal Mount", "As heal on warhorse or other special mount.", null, null, null, "3", null, null},
	    {"Heal, Mass", "As heal, but with several subjects.", null, "9", null, null, null, null},
	    {"Heat Metal", "Make metal so hot it damages those who touch it.", null, null, "2", null, null, null},
	    {"Helping Hand", "Ghostly hand leads subject to you.", null, "3", null, null, null, null},
	    {"Heroes' Feast", "Food for one creature/level cures and grants combat bonuses.", "6", "6", null, null, null, null},
	    {"Heroism", "Gives +2 on attack rolls, saves, skill checks.", "2", null, null, null, null, "3"},
	    {"Heroism, Greater", "Gives +4 bonus on attack rolls, saves, skill checks; immunity to fear; temporary hp.", "5", null, null, null, null, "6"},
	    {"Hide from Animals", "Animals can't perceive one subject/level.", null, null, "1", null, "1", null},
	    {"Hide from Undead", "Undead can't perceive one subject/level.", null, "1", null, null, null, null},
	    {"Hideous Laughter", "Subject loses actions for 1 round/ level.", "1", null, null, null, null, "2"},
	    {"Hold Animal", "Paralyzes one animal for 1 round/level.", null, null, "2", null, "2", null},
	    {"Hold Monster", "As hold person, but any creature.", "4", null, null, null, null, "5"},
	    {"Hold Monster, Mass", "As hold monster, but all within 30 ft.", null, null, null, null, null, "9"},
	    {"Hold Person", "Paralyzes one humanoid for 1 round/level.", "2", "2", null, null, null, "3"},
	    {"Hold Person, Mass", "As hold person, but all within 30 ft.", null, null, null, null, null, "7"},
	    {"Hold Portal", "Holds door shut.", null, null, null, null, null, "1"},
	    {"Holy Aura", "+4 to AC, +4 resistance, and SR 25 against evil spells.", null, "8", null, null, null, null},
	    {"Holy Smite", "Damages and blinds evil creatures.", null, null, null, null, null, null},
	    {"Holy Sword", "Weapon becomes +5, deals +2d6 damage against evil.", null, null, null, "4", null, null},
	    {"Holy Word", "Kills, paralyzes, blinds, or deafens nongood subjects.", null, "7", null, null, null, null},
	    {"Horrid Wilting", "Deals 1d6/level damage within 30 ft.", null, null, null, null, null, "8"},
	    {"Hypnotic Pattern", "Fascinates (2d4 + level) HD of creatures.", "2", null, null, null, null, "2"},
	    {"Hypnotism", "Fascinates 2d4 HD of creatures.", "1", null, null, null, null, "1"},
	    {"Ice Storm", "Hail deals 5d6 damage in cylinder 40 ft. across.", null, null, "4", null, null, "4"},
	    {"Identify", "Determines properties of magic item.", "1", null, null, null, null, "1"},
	    {"Illusory Script", "Only intended reader can decipher.", "3", null, null, null, null, "3"},
	    {"Illusory Wall", "Wall, floor, or ceiling looks real, but anything can pass through.", null, null, null, null, null, "4"},
	    {"Imbue with Spell Ability", "Transfer spells to subject.", null, "4", null, null, null, null},
	    {"Implosion", "Kills one creature/round.", null, "9", null, null, null, null},
	    {"Imprisonment", "Entombs subject beneath the earth.", null, null, null, null, null, "9"},
	    {"Incendiary Cloud", "Cloud deals 4d6 fire damage/round.", null, null, null, null, null, "8"},
	    {"Inflict Critical Wounds", "Touch attack, 4d8 damage +1/level (max +20).", null, "4", null, null, null, null},
	    {"Inflict Critical Wounds, Mass", "Deals 4d8 damage +1/level to many creatures.", null, "8", null, null, null, null},
	    {"Inflict Light Wounds", "Touch deals 1d8 damage +1/level (max +5).", null, "1", null, null, null, null},
	    {"Inflict Light Wounds, Mass", "Deals 1d8 damage +1/level to many creatures.", null, "5", null, null, null, null},
	    {"Inflict Minor Wounds", "Touch attack, 1 point of damage.", null, "0", null, null, null, null},
	    {"Inflict Moderate Wounds", "Touch attack, 2d8 damage +1/level (max +10).", null, "2", null, null, null, null},
	    {"Inflict Moderate Wounds, Mass", "Deals 2d8 damage +1/level to many creatures.", null, "6", null, null, null, null},
	    {"Inflict Serious Wounds", "Touch attack, 3d8 damage +1/level (max +15).", null, "3", null, null, null, null},
	    {"Inflict Serious Wounds, Mass", "Deals 3d8 damage +1/level to many creatures.", null, "7", null, null, null, null},
	    {"Insanity", "Subject suffers continuous confusion.", null, null, null, null, null, "7"},
	    {"Insect Plague", "Locust swarms attack creatures.", null, "5", "5", null, null, null},
	    {"Instant Summons", "Prepared object appears in your hand.", null, null, null, null, null, "7"},
	    {"Interposing Hand", "Hand provides cover against one opponent.", null, null, null, null, null, "5"},
	    {"Invisibility", "Subject is invisible for 1 min./level or until it attacks.", "2", null, null, null, null, "2"},
	    {"Invisibility Purge", "Dispels invisibility within 5 ft./level.", null, "3", null, null, null, null},
	    {"Invisibility Sphere", "Makes everyone within 10 ft. invisible.", "3", null, null, null, null, "3"},
	    {"Invisibility, Greater", "As invisibility, but subject can attack and stay invisible.", "4", null, null, null, null, "4"},
	    {"Invisibility, Mass", "As invisibility, but affects all in range.", null, null, null, null, null, "7"},
	    {"Iron Body", "Your body becomes living iron.", null, null, null, null, null, "8"},
	    {"Ironwood", "Magic wood is strong as steel.", null, null, "6", null, null, null},
	    {"Irresistible Dance", "Forces subject to dance.", "6", null, null, null, null, "8"},
	    {"Jump", "Subject gets bonus on Jump checks.", null, null, "1", null, "1", "1"},
	    {"Keen Edge", "Doubles normal weapon's threat range.", null, null, null, null, null, "3"},
	    {"Knock", "Opens locked or magically sealed door.", null, null, null, null, null, "2"},
	    {"Know Direction", "You discern north.", "0", null, "0", null, null, null},
	    {"Legend Lore", "Lets you learn tales about a person, place, or thing.", "4", null, null, null, null, "6"},
	    {"Levitate", "Subject moves up and down at your direction.", null, null, null, null, null, "2"},
	    {"Light", "Object shines like a torch.", "0", "0", "0", null, null, "0"},
	    {"Lightning Bolt", "Electricity deals 1d6/level damage.", null, null, null, null, null, "3"},
	    {"Limited Wish", "Alters reality\u00e2\u20ac\u201dwithin spell limits.", null, null, null, null, null, "7"},
	    {"Liveoak", "Oak becomes treant guardian.", null, null, "6", null, null, null},
	    {"Locate Creature", "Indicates direction to familiar creature.", "4", null, null, null, null, "4"},
	    {"Locate Object", "Senses direction toward object (specific or type).", "2", "3", null, null, null, "2"},
	    {"Longstrider", "Your speed increases by 10 ft.", null, null, "1", null, "1", null},
	    {"Lullaby", "Makes subject drowsy; \u00e2\u20ac\u201c5 on Spot and Listen checks, \u00e2\u20ac\u201c2 on Will saves against sleep.", "0", null, null, null, null, null},
	    {"Mage Armor", "Gives subject +4 armor bonus.", null, null, null, null, null, "1"},
	    {"Mage Hand", "5-pound telekinesis.", "0", null, null, null, null, "0"},
	    {"Mage's Disjunction", "Dispels magic, disenchants magic items.", null, null, null, null, null, "9"},
	    {"Mage's Faithful Hound", "Phantom dog can guard, attack.", null, null, null, null, null, "5"},
	    {"Mage's Lucubration", "Wizard only. Recalls spell of 5th level or lower.", null, null, null, null, null, "6"},
	    {"Mage's Magnificent Mansion", "Door leads to extradimensional mansion.", null, null, null, null, null, "7"},
	    {"Mage's Private Sanctum", "Prevents anyone from viewing or scrying an area for 24 hours.", null, null, null, null, null, "5"},
	    {"Mage's Sword", "Floating magic blade strikes opponents.", null, null, null, null, null, "7"},
	    {"Magic Aura", "Alters object's magic aura.", "1", null, null, null, null, "1"},
	    {"Magic Circle against Chaos", "As protection from chaos, but 10-ft. radius and 10 min./level.", null, null, null, "3", null, null},
	    {"Magic Circle against Evil", "As protection from evil, but 10-ft. radius and 10 min./level.", null, null, null, "3", null, null},
	    {"Magic Circle against Good", "As protection spells, but 10-ft. radius and 10 min./level.", null, "3", null, null, null, "3"},
	    {"Magic Circle against Law", "As protection spells, but 10-ft. radius and 10 min./level.", null, "3", null, null, null, "3"},
	    {"Magic Fang", "One natural weapon of subject creature gets +1 on attack and damage rolls.", null, null, "1", null, "1", null},
	    {"Magic Fang, Greater", "One natural weapon of subject creature gets +1/four levels on attack and damage rolls (max +5).", null, null, "3", null, "3", null},
	    {"Magic Jar", "Enables possession of another creature.", null, null, null, null, null, "5"},
	    {"Magic Missile", "1d4+1 damage; +1 missile per two levels above 1st (max 5).", null, null, null, null, null, "1"},
	    {"Magic Mouth", "Speaks once when triggered.", "1", null, null, null, null, "2"},
	    {"Magic Stone", "Three stones gain +1 on attack, deal 1d6 +1 damage.", null, "1", "1", null, null, null},
	    {"Magic Vestment", "Armor or shield gains +1 enhancement per four levels.", null, "3", null, null, null, null},
	    {"Magic Weapon", "Weapon gains +1 bonus.", null, "1", null, "1", null, "1"},
	    {"Magic Weapon, Greater", "+1 bonus/four levels (max +5).", null, "4", null, "3", null, "3"},
	    {"Major Creation", "As minor creation, plus stone and metal.", null, null, null, null, null, "5"},
	    {"Major Image", "As silent image, plus sound, smell and thermal effects.", "3", null, null, null, null, "3"},
	    {"Make Whole", "Repairs an object.", null, "2", null, null, null, null},
	    {"Mark of Justice", "Designates action that will trigger curse on subject.", null, "5", null, "4", null, null},
	    {"Maze", "Traps subject in extradimensional maze.", null, null, null, null, null, "8"},
	    {"Meld into Stone", "You and your gear merge with stone.", null, "3", "3", null, null, null},
	    {"Mending", "Makes minor repairs on an object.", "0", "0", "0", null, null, "0"},
	    {"Message", "Whispered conversation at distance.", "0", null, null, null, null, "0"},
	    {"Meteor Swarm", "Four exploding spheres each deal 6d6 fire damage.", null, null, null, null, null, "9"},
	    {"Mind Blank", "Subject is immune to mental/emotional magic and scrying.", null, null, null, null, null, "8"},
	    {"Mind Fog", "Subjects in fog get \u00e2\u20ac\u201c10 to Wis and Will checks.", "5", null, null, null, null, "5"},
	    {"Minor Creation", "Creates one cloth or wood object.", null, null, null, null, null, "4"},
	    {"Minor Image", "As silent image, plus some sound.", "2", null, null, null, null, "2"},
	    {"Miracle", "Requests a deity's intercession.", null, "9", null, null, null, null},
	    {"Mirage Arcana", "As hallucinatory terrain, plus structures.", "5", null, null, null, null, "5"},
	    {"Mirror Image", "Creates decoy duplicates of you (1d4 +1 per three levels, max 8).", "2", null, null, null, null, "2"},
	    {"Misdirection", "Misleads divinations for one creature or object.", "2", null, null, null, null, "2"},
	    {"Mislead", "Turns you invisible and creates illusory double.", "5", null, null, null, null, "6"},
	    {"Mnemonic Enhancer", "Wizard only. Prepares extra spells or retains one just cast.", null, null, null, null, null, "4"},
	    {"Modify Memory", "Changes 5 minutes of subject's memories.", "4", null, null, null, null, null},
	    {"Moment of Prescience", "You gain insight bonus on single attack roll, check, or save.", null, null, null, null, null, "8"},
	    {"Mount", "Summons riding horse for 2 hours/level.", null, null, null, null, null, "1"},
	    {"Move Earth", "Digs trenches and builds hills.", null, null, "6", null, null, "6"},
	    {"Neutralize Poison", "Immunizes subject against poison, detoxifies venom in or on subject.", "4", "4", "3", "4", "3", null},
	    {"Nightmare", "Sends vision dealing 1d10 damage, fatigue.", "5", null, null, null, null, "5"},
	    {"Nondetection", "Hides subject from divination, scrying.", null, null, null, null, "4", "3"},
	    {"Obscure Object", "Masks object against scrying.", "1", "3", null, null, null, "2"},
	    {"Obscuring Mist", "Fog surrounds you.", null, "1", "1", null, null, "1"},
	    {"Open/Close", "Opens or closes small or light things.", "0", null, null, null, null, "0"},
	    {"Order's Wrath", "Damages and dazes chaotic creatures.", null, null, null, null, null, null},
	    {"Overland Flight", "You fly at a speed of 40 ft. and can hustle over long distances.", null, null, null, null, null, "5"},
	    {"Owl's Wisdom", "Subject gains +4 to Wis for 1 min./level.", null, "2", "2", "2", "2", "2"},
	    {"Owl's Wisdom, Mass", "As owl's wisdom, affects one subject/level.", null, "6", "6", null, null, "6"},
	    {"Pass without Trace", "One subject/level leaves no tracks.", null, null, "1", null, "1", null},
	    {"Passwall", "Creates passage through wood or stone wall.", null, null, null, null, null, "5"},
	    {"Permanency", "Makes certain spells permanent.", null, null, null, null, null, "5"},
	    {"Permanent Image", "Includes sight, sound, and smell.", "6", null, null, null, null, "6"},
	    {"Persistent Image", "As major image, but no concentration required.", "5", null, null, null, null, "5"},
	    {"Phantasmal Killer", "Fearsome illusion kills subject or deals 3d6 damage.", null, null, null, null, null, "4"},
	    {"Phantom Steed", "Magic horse appears for 1 hour/level.", "3", null, null, null, null, "3"},
	    {"Phantom Trap", "Makes item seem trapped.", null, null, null, null, null, "2"},
	    {"Phase Door", "Creates an invisible passage through wood or stone.", null, null, null, null, null, "7"},
	    {"Planar Ally", "As lesser planar ally, but up to 12 HD.", null, "6", null, null, null, null},
	    {"Planar Ally, Greater", "As lesser planar ally, but up to 18 HD.", null, "8", null, null, null, null},
	    {"Planar Ally, Lesser", "Exchange services with a 6 HD extraplanar creature.", null, "4", null, null, null, null},
	    {"Planar Binding", "As lesser planar binding, but up to 12 HD.", null, null, null, null, null, "6"},
	    {"Planar Binding, Greater", "As lesser planar binding, but up to 18 HD.", null, null, null, null, null, "8"},
	    {"Planar Binding, Lesser", "Traps extraplanar creature of 6 HD or less until it performs a task.", null, null, null, null, null, "5"},
	    {"Plane Shift", "As many as eight subjects travel to another plane.", null, "5", null, null, null, "7"},
	    {"Plant Growth", "Grows vegetation, improves crops.", null, null, "3", null, "3", null},
	    {"Poison", "Touch deals 1d10 Con damage, repeats in 1 min.", null, "4", "3", null, null, null},
	    {"Polar Ray", "Ranged touch attack deals 1d6/level cold damage.", null, null, null, null, null, "8"},
	    {"Polymorph", "Gives one willing subject a new form.", null, null, null, null, null, "4"},
	    {"Polymorph Any Object", "Changes any subject into anything else.", null, null, null, null, null, "8"},
	    {"Power Word Blind", "Blinds creature with 200 hp or less.", null, null, null, null, null, "7"},
	    {"Power Word Kill", "Kills one creature with 100 hp or less.", null, null, null, null, null, "9"},
	    {"Power Word Stun", "Stuns creature with 150 hp or less.", null, null, null, null, null, "8"},
	    {"Prayer", "Allies +1 bonus on most rolls, enemies \u00e2\u20ac\u201c1 penalty.", null, "3", null, "3", null, null},
	    {"Prestidigitation", "Performs minor tricks.", "0", null, null, null, null, "0"},
	    {"Prismatic Sphere", "As prismatic wall, but surrounds on all sides.", null, null, null, null, null, "9"},
	    {"Prismatic Spray", "Rays hit subjects with variety of effects.", null, null, null, null, null, "7"},
	    {"Prismatic Wall", "Wall's colors have array of effects.", null, null, null, null, null, "8"},
	    {"Produce Flame", "1d6 damage +1/level, touch or thrown.", null, null, "1", null, null, null},
	    {"Programmed Image", "As major image, plus triggered by event.", "6", null, null, null, null, "6"},
	    {"Project Image", "Illusory double can talk and cast spells.", "6", null, null, null, null, "7"},
	    {"Protection from Arrows", "Subject immune to most ranged attacks.", null, null, null, null, null, "2"},
	    {"Protection from Chaos", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders.", null, "1", null, "1", null, "1"},
	    {"Protection from Evil", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders.", null, "1", null, "1", null, "1"},
	    {"Protection from Good", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders.", null, "1", null, null, null, "1"},
	    {"Protection from Law", "+2 to AC and saves, counter mind control, hedge out elementals and outsiders.", null, "1", null, null, null, "1"},
	    {"Protection from Energy", "Absorb 12 points/level of damage from one kind of energy.", null, "3", "3", null, "2", "3"},
	    {"Protection from Spells", "Confers +8 resistance bonus.", null, null, null, null, null, "8"},
	    {"Prying Eyes", "1d4 +1/level floating eyes scout for you.", null, null, null, null, null, "5"},
	    {"Prying Eyes, Greater", "As prying eyes, but eyes have true seeing.", null, null, null, null, null, "8"},
	    {"Purify Food and Drink", "Purifies 1 cu. ft./level of food or water.", null, "0", "0", null, null, null},
	    {"Pyrotechnics", "Turns fire into blinding light or choking smoke.", "2", null, null, null, null, "2"},
	    {"Quench", "Extinguishes nonmagical fires or one magic item.", null, null, "3", null, null, null},
	    {"Rage", "Gives +2 to Str and Con, +1 on Will saves, \u00e2\u20ac\u201c2 to AC.", "2", null, null, null, null, "3"},
	    {"Rainbow Pattern", "Lights fascinate 24 HD of creatures.", "4", null, null, null, null, "4"},
	    {"Raise Dead", "Restores life to subject who died as long as one day/level ago.", null, "5", null, null, null, null},
	    {"Ray of Enfeeblement", "Ray deals 1d6 +1 per two levels Str damage.", null, null, null, null, null, "1"},
	    {"Ray of Exhaustion", "Ray makes subject exhausted.", null, null, null, null, null, "3"},
	    {"Ray of Frost", "Ray deals 1d3 cold damage.", null, null, null, null, null, "0"},
	    {"Read Magic", "Read scrolls and spellbooks.", "0", "0", "0", "1", "1", "0"},
	    {"Reduce Animal", "Shrinks one willing animal.", null, null, "2", null, "3", null},
	    {"Reduce Person", "Humanoid creature halves in size.", null, null, null, null, null, "1"},
	    {"Reduce Person, Mass", "Reduces several creatures.", null, null, null, null, null, "4"},
	    {"Refuge", "Alters item to transport its possessor to you.", null, "7", null, null, null, "9"},
	    {"Regenerate", "Subject's severed limbs grow back, cures 4d8 damage +1/level (max +35).", null, "7", "9", null, null, null},
	    {"Reincarnate", "Brings dead subject back in a random body.", null, null, "4", null, null, null},
	    {"Remove Blindness/Deafness", "Cures normal or magical conditions.", null, "3", null, "3", null, null},
	    {"Remove Curse", "Frees object or person from curse.", "3", "3", null, "3", null, "4"},
	    {"Remove Disease", "Cures all diseases affecting subject.", null, "3", "3", null, "3", null},
	    {"Remove Fear", "Suppresses fear or gives +4 on saves against fear for one subject + one per four levels.", "1", "1", null, null, null, null},
	    {"Remove Paralysis", "Frees one or more creatures from paralysis or slow effect.", null, "2", null, "2", null, null},
	    {"Repel Metal or Stone", "Pushes away metal and stone.", null, null, "8", null, null, null},
	    {"Repel Vermin", "Insects, spiders, and other vermin stay 10 ft. away.", "4", "4", "4", null, "3", null},
	    {"Repel Wood", "Pushes away wooden objects.", null, null, "6", null, null, null},
	    {"Repulsion", "Creatures can't approach you.", null, "7", null, null, null, "6"},
	    {"Resilient Sphere", "Force globe protects but traps one subject.", null, null, null, null, null, "4"},
	    {"Resist Energy", "Ignores 10 (or more) points of damage/attack from specified energy type.", null, "2", "2", "2", "1", "2"},
	    {"Resistance", "Subject gains +1 on saving throws.", "0", "0", "0", "1", null, "0"},
	    {"Restoration", "Restores level and ability score drains.", null, "4", null, "4", null, null},
	    {"Restoration, Greater", "As restoration, plus restores all levels and ability scores.", null, "7", null, null, null, null},
	    {"Restoration, Lesser", "Dispels magical ability penalty or repairs 1d4 ability damage.", null, "2", "2", "1", null, null},
	    {"Resurrection", "Fully restore dead subject.", null, "7", null, null, null, null},
	    {"Reverse Gravity", "Objects and creatures fall upward.", null, null, "8", null, null, "7"},
	    {"Righteous Might", "Your size increases, and you gain combat bonuses.", null, "5", null, null, null, null},
	    {"Rope Trick", "As many as eight creatures hide in extradimensional space.", null, null, null, null, null, "2"},
	    {"Rusting Grasp", "Your touch corrodes iron and alloys.", null, null, "4", null, null, null},
	    {"Sanctuary", "Opponents can't attack you, and you can't attack.", null, "1", null, null, null, null},
	    {"Scare", "Panics creatures of less than 6 HD.", "2", null, null, null, null, "2"},
	    {"Scintillating Pattern", "Twisting colors confuse, stun, or render unconscious.", null, null, null, null, null, "8"},
	    {"Scorching Ray", "Ranged touch attack deals 4d6 fire damage, +1 ray/four levels (max 3).", null, null, null, null, null, "2"},
	    {"Screen", "Illusion hides area from vision, scrying.", null, null, null, null, null, "8"},
	    {"Scrying", "Spies on subject from a distance.", "3", "5", "4", null, null, "4"},
	    {"Scrying, Greater", "As scrying, but faster and longer.", "6", "7", "7", null, null, "7"},
	    {"Sculpt Sound", "Creates new sounds or changes existing ones.", "3", null, null, null, null, null},
	    {"Searing Light", "Ray deals 1d8/two levels damage, more against undead.", null, "3", null, null, null, null},
	    {"Secret Chest", "Hides expensive chest on Ethereal Plane; you retrieve it at will.", null, null, null, null, null, "5"},
	    {"Secret Page", "Changes one page to hide its real content.", "3", null, null, null, null, "3"},
	    {"Secure Shelter", "Creates sturdy cottage.", "4", null, null, null, null, "4"},
	    {"See Invisibility", "Reveals invisible creatures or objects.", "3", null, null, null, null, "2"},
	    {"Seeming", "Changes appearance of one person per two levels.", "5", null, null, null, null, "5"},
	    {"Sending", "Delivers short message anywhere, instantly.", null, "4", null, null, null, "5"},
	    {"Sepia Snake Sigil", "Creates text symbol that immobilizes reader.", "3", null, null, null, null, "3"},
	    {"Sequester", "Subject is invisible to sight and scrying; renders creature comatose.", null, null, null, null, null, "7"},
	    {"Shades", "As shadow conjuration, but up to 8th level and 80% real.", null, null, null, null, null, "9"},
	    {"Shadow Conjuration", "Mimics conjuring below 4th level, but only 20% real.", "4", null, null, null, null, "4"},
	    {"Shadow Conjuration, Greater", "As shadow conjuration, but up to 6th level and 60% real.", null, null, null, null, null, "7"},
	    {"Shadow Evocation", "Mimics evocation of lower than 5th level, but only 20% real.", "5", null, null, null, null, "5"},
	    {"Shadow Evocation, Greater", "As shadow evocation, but up to 7th level and 60% real.", null, null, null, null, null, "8"},
	    {"Shadow Walk", "Step into shadow to travel rapidly.", "5", null, null, null, null, "6"},
	    {"Shambler", "Summons 1d4+2 shambling mounds to fight for you.", null, null, "9", null, null, null},
	    {"Shapechange", "Transforms you into any creature, and change forms once per round.", null, null, "9", null, null, "9"},
	    {"Shatter", "Sonic vibration damages objects or crystalline creatures.", "2", "2", null, null, null, "2"},
	    {"Shield", "Invisible disc gives +4 to AC, blocks magic missiles.", null, null, null, null, null, "1"},
	    {"Shield Other", "You take half of subject's damage.", null, "2", null, "2", null, null},
	    {"Shield of Faith", "Aura grants +2 or higher deflection bonus.", null, "1", null, null, null, null},
	    {"Shield of Law", "+4 to AC, +4 resistance, and SR 25 against chaotic spells.", null, "8", null, null, null, null},
	    {"Shillelagh", "Cudgel or quarterstaff becomes +1 weapon (1d10 damage) for 1 min./level.", null, null, "1", null, null, null},
	    {"Shocking Grasp", "Touch delivers 1d6/level electricity damage (max 5d6).", null, null, null, null, null, "1"},
	    {"Shout", "Deafens all within cone and deals 5d6 sonic damage.", "4", null, null, null, null, "4"},
	    {"Shout, Greater", "Devastating yell deals 10d6 sonic damage; stuns creatures, damages objects.", "6", null, null, null, null, "8"},
	    {"Shrink Item", "Object shrinks to one-sixteenth size.", null, null, null, null, null, "3"},
	    {"Silence", "Negates sound in 20-ft. radius.", "2", "2", null, null, null, null},
	    {"Silent Image", "Creates minor illusion of your design.", "1", null, null, null, null, "1"},
	    {"Simulacrum", "Creates partially real double of a creature.", null, null, null, null, null, "7"},
	    {"Slay Living", "Touch attack kills subject.", null, "5", null, null, null, null},
	    {"Sleep", "Puts 4 HD of creatures into magical slumber.", "1", null, null, null, null, "1"},
	    {"Sleet Storm", "Hampers vision and movement.", null, null, "3", null, null, "3"},
	    {"Slow", "One subject/level takes only one action/round, \u00e2\u20ac\u201c1 to AC, reflex saves, and attack rolls.", "3", null, null, null, null, "3"},
	    {"Snare", "Creates a magic booby trap.", null, null, "3", null, "2", null},
	    {"Soften Earth and Stone", "Turns stone to clay or dirt to sand or mud.", null, null, "2", null, null, null},
	    {"Solid Fog", "Blocks vision and slows movement.", null, null, null, null, null, "4"},
	    {"Song of Discord", "Forces targets to attack each other.", "5", null, null, null, null, null},
	    {"Soul Bind", "Traps newly dead soul to prevent resurrection.", null, "9", null, null, null, "9"},
	    {"Sound Burst", "Deals 1d8 sonic damage to subjects; may stun them.", "2", "2", null, null, null, null},
	    {"Speak with Animals", "You can communicate with animals.", "3", null, "1", null, "1", null},
	    {"Speak with Dead", "Corpse answers one question/two levels.", null, "3", null, null, null, null},
	    {"Speak with Plants", "You can talk to normal plants and plant creatures.", "4", null, "3", null, "2", null},
	    {"Spectral Hand", "Creates disembodied glowing hand to deliver touch attacks.", null, null, null, null, null, "2"},
	    {"Spell Immunity", "Subject is immune to one spell per four levels.", null, "4", null, null, null, null},
	    {"Spell Immunity, Greater", "As spell immunity, but up to 8th-level spells.", null, "8", null, null, null, null},
	    {"Spell Resistance", "Subject gains SR 12 + level.", null, "5", null, null, null, null},
	    {"Spell Turning", "Reflect 1d4+6 spell levels back at caster.", null, null, null, null, null, "7"},
	    {"Spellstaff", "Stores one spell in wooden quarterstaff.", null, null, "6", null, null, null},
	    {"Spider Climb", "Grants ability to walk on walls and ceilings.", null, null, "2", null, null, "2"},
	    {"Spike Growth", "Creatures in area take 1d4 damage, may be slowed.", null, null, "3", null, "2", null},
	    {"Spike Stones", "Creatures in area take 1d8 damage, may be slowed.", null, null, "4", null, null, null},
	    {"Spiritual Weapon", "Magic weapon attacks on its own.", null, "2", null, null, null, null},
	    {"Statue", "Subject can become a statue at will.", null, null, null, null, null, "7"},
	    {"Status", "Monitors condition, position of allies.", null, "2", null, null, null, null},
	    {"Stinking Cloud", "Nauseating vapors, 1 round/level.", null, null, null, null, null, "3"},
	    {"Stone Shape", "Sculpts stone into any shape.", null, "3", "3", null, null, "4"},
	    {"Stone Tell", "Talk to natural or worked stone.", null, null, "6", null, null, null},
	    {"Stone to Flesh", "Restores petrified creature.", null, null, null, null, null, "6"},
	    {"Stoneskin", "Ignore 10 points of damage per attack.", null, null, "5", null, null, "4"},
	    {"Storm of Vengeance", "Storm rains acid, lightning, and hail.", null, "9", "9", null, null, null},
	    {"Suggestion", "Compels subject to follow stated course of action.", "2", null, null, null, null, "3"},
	    {"Suggestion, Mass", "As suggestion, plus one subject/level.", "5", null, null, null, null, "6"},
	    {"Summon Instrument", "Summons one instrument of the caster's choice.", "0", null, null, null, null, null},
	    {"Summon Monster I", "Calls extraplanar creature to fight for you.", "1", "1", null, null, null, "1"},
	    {"Summon Monster II", "Calls extraplanar creature to fight for you.", "2", "2", null, null, null, "2"},
	    {"Summon Monster III", "Calls extraplanar creature to fight for you.", "3", "3", null, null, null, "3"},
	    {"Summon Monster IV", "Calls extraplanar creature to fight for you.", "4", "4", null, null, null, "4"},
	    {"Summon Monster V", "Calls extraplanar creature to fight for you.", "5", "5", null, null, null, "5"},
	    {"Summon Monster VI", "Calls extraplanar creature to fight for you.", "6", "6", null, null, null, "6"},
	    {"Summon Monster VII", "Calls extraplanar creature to fight for you.", null, "7", null, null, null, "7"},
	    {"Summon Monster VIII", "Calls extraplanar creature to fight for you.", null, "8", null, null, null, "8"},
	    {"Summon Monster IX", "Calls extraplanar creature to fight for you.", null, "9", null, null, null, "9"},
	    {"Summon Nature's Ally I", "Calls creature to fight.", null, null, "1", null, "1", null},
	    {"Summon Nature's Ally II", "Calls creature to fight.", null, null, "2", null, "2", null},
	    {"Summon Nature's Ally III", "Calls creature to fight.", null, null, "3", null, "3", null},
	    {"Summon Nature's Ally IV", "Calls creature to fight.", null, null, "4", null, "4", null},
	    {"Summon Nature's Ally V", "Calls creature to fight.", null, null, "5", null, null, null},
	    {"Summon Nature's Ally VI", "Calls creature to fight.", null, null, "6", null, null, null},
	    {"Summon Nature's Ally VII", "Calls creature to fight.", null, null, "7", null, null, null},
	    {"Summon Nature's Ally VIII", "Calls creature to fight.", null, null, "8", null, null, null},
	    {"Summon Nature's Ally IX", "Calls creature to fight.", null, null, "9", null, null, null},
	    {"Summon Swarm", "Summons swarm of bats, rats, or spiders.", "2", null, "2", null, null, "2"},
	    {"Sunbeam", "Beam blinds and deals 4d6 damage.", null, null, "7", null, null, null},
	    {"Sunburst", "Blinds all within 10 ft., deals 6d6 damage.", null, null, "8", null, null, "8"},
	    {"Symbol of Death", "Triggered rune slays nearby creatures.", null, "8", null, null, null, "8"},
	    {"Symbol of Fear", "Triggered rune panics nearby creatures.", null, "6", null, null, null, "6"},
	    {"Symbol of Insanity", "Triggered rune renders nearby creatures insane.", null, "8", null, null, null, "8"},
	    {"Symbol of Pain", "Triggered rune wracks nearby creatures with pain.", null, "5", null, null, null, "5"},
	    {"Symbol of Persuasion", "Triggered rune charms nearby creatures.", null, "6", null, null, null, "6"},
	    {"Symbol of Sleep", "Triggered rune puts nearby creatures into catatonic slumber.", null, "5", null, null, null, "5"},
	    {"Symbol of Stunning", "Triggered rune stuns nearby creatures.", null, "7", null, null, null, "7"},
	    {"Symbol of Weakness", "Triggered rune weakens nearby creatures.", null, "7", null, null, null, "7"},
	    {"Sympathetic Vibration", "Deals 2d10 damage/round to freestanding structure.", "6", null, null, null, null, null},
	    {"Sympathy", "Object or location attracts certain creatures.", null, null, "9", null, null, "8"},
	    {"Telekinesis", "Moves object, attacks creature, or hurls object or creature.", null, null, null, null, null, "5"},
	    {"Telekinetic Sphere", "As resilient sphere, but you move sphere telekinetically.", null, null, null, null, null, "8"},
	    {"Telepathic Bond", "Link lets allies communicate.", null, null, null, null, null, "5"},
	    {"Teleport", "Instantly transports you as far as 100 miles/level.", null, null, null, null, null, "5"},
	    {"Teleport Object", "As teleport, but affects a touched object.", null, null, null, null, null, "7"},
	    {"Teleport, Greater", "As teleport, but no range limit and no off-target arrival.", null, null, null, null, null, "7"},
	    {"Teleportation Circle", "Circle teleports any creature inside to designated spot.", null, null, null, null, null, "9"},
	    {"Temporal Stasis", "Puts subject into suspended animation.", null, null, null, null, null, "8"},
	    {"Time Stop", "You act freely for 1d4+1 rounds.", null, null, null, null, null, "9"},
	    {"Tiny Hut", "Creates shelter for ten creatures.", "3", null, null, null, null, "3"},
	    {"Tongues", "Speak any language.", "2", "4", null, null, null, "3"},
	    {"Touch of Fatigue", "Touch attack fatigues target.", null, null, null, null, null, "0"},
	    {"Touch of Idiocy", "Subject takes 1d6 points of Int, Wis, and Cha damage.", null, null, null, null, null, "2"},
	    {"Transformation", "You gain combat bonuses.", null, null, null, null, null, "6"},
	    {"Transmute Metal to Wood", "Metal within 40 ft. becomes wood.", null, null, "7", null, null, null},
	    {"Transmute Mud to Rock", "Transforms two 10-ft. cubes per level.", null, null, "5", null, null, "5"},
	    {"Transmute Rock to Mud", "Transforms two 10-ft. cubes per level.", null, null, "5", null, null, "5"},
	    {"Transport via Plants", "Move instantly from one plant to another of the same kind.", null, null, "6", null, null, null},
	    {"Trap the Soul", "Imprisons subject within gem.", null, null, null, null, null, "8"},
	    {"Tree Shape", "You look exactly like a tree for 1 hour/level.", null, null, "2", null, "3", null},
	    {"Tree Stride", "Step from one tree to another far away.", null, null, "5", null, "4", null},
	    {"True Resurrection", "As resurrection, plus remains aren't needed.", null, "9", null, null, null, null},
	    {"True Seeing", "Lets you see all things as they really are.", null, "5", "7", null, null, "6"},
	    {"True Strike", "+20 on your next attack roll.", null, null, null, null, null, "1"},
	    {"Undeath to Death", "Destroys 1d4 HD/level undead (max 20d4).", null, "6", null, null, null, "6"},
	    {"Undetectable Alignment", "Conceals alignment for 24 hours.", "1", "2", null, "2", null, null},
	    {"Unhallow", "Designates location as unholy.", null, "5", "5", null, null, null},
	    {"Unholy Aura", "+4 to AC, +4 resistance, and SR 25 against good spells.", null, "8", null, null, null, null},
	    {"Unholy Blight", "Damages and sickens good creatures.", null, null, null, null, null, null},
	    {"Unseen Servant", "Invisible force obeys your commands.", "1", null, null, null, null, "1"},
	    {"Vampiric Touch", "Touch deals 1d6/two levels damage; caster gains damage as hp.", null, null, null, null, null, "3"},
	    {"Veil", "Changes appearance of group of creatures.", "6", null, null, null, null, "6"},
	    {"Ventriloquism", "Throws voice for 1 min./level.", "1", null, null, null, null, "1"},
	    {"Virtue", "Subject gains 1 temporary hp.", null, "0", "0", "1", null, null},
	    {"Vision", "As legend lore, but quicker and strenuous.", null, null, null, null, null, "7"},
	    {"Wail of the Banshee", "Kills one creature/level.", null, null, null, null, null, "9"},
	    {"Wall of Fire", "Deals 2d4 fire damage out to 10 ft. and 1d4 out to 20 ft. Passing through wall deals 2d6 damage +1/level.", null, null, "5", null, null, "4"},
	    {"Wall of Force", "Wall is immune to damage.", null, null, null, null, null, "5"},
	    {"Wall of Ice", "Ice plane creates wall with 15 hp +1/level, or hemisphere can trap creatures inside.", null, null, null, null, null, "4"},
	    {"Wall of Iron", "30 hp/four levels; can topple onto foes.", null, null, null, null, null, "6"},
	    {"Wall of Stone", "Creates a stone wall that can be shaped.", null, "5", "6", null, null, "5"},
	    {"Wall of Thorns", "Thorns damage anyone who tries to pass.", null, null, "5", null, null, null},
	    {"Warp Wood", "Bends wood (shaft, handle, door, plank).", null, null, "2", null, null, null},
	    {"Water Breathing", "Subjects can breathe underwater.", null, "3", "3", null, null, "3"},
	    {"Water Walk", "Subject treads on water as if solid.", null, "3", null, null, "3", null},
	    {"Waves of Exhaustion", "Several targets become exhausted.", null, null, null, null, null, "7"},
	    {"Waves of Fatigue", "Several targets become fatigued.", null, null, null, null, null, "5"},
	    {"Web", "Fills 20-ft.-radius spread with sticky spiderwebs.", null, null, null, null, null, "2"},
	    {"Weird", "As phantasmal killer, but affects all within 30 ft.", null, null, null, null, null, "9"},
	    {"Whirlwind", "Cyclone deals damage and can pick up creatures.", null, null, "8", null, null, null},
	    {"Whispering Wind", "Sends a short message 1 mile/level.", "2", null, null, null, null, "2"},
	    {"Wind Walk", "You and your allies turn vaporous and travel fast.", null, "6", "7", null, null, null},
	    {"Wind Wall", "Deflects arrows, smaller creatures, and gases.", null, "3", "3", null, "2", "3"},
	    {"Wish", "As limited wish, but with fewer limits.", null, null, null, null, null, "9"},
	    {"Wood Shape", "Rearranges wooden objects to suit you.", null, null, "2", null, null, null},
	    {"Word of Chaos", "Kills, confuses, stuns, or deafens nonchaotic subjects.", null, "7", null, null, null, null},
	    {"Word of Recall", "Teleports you back to designated place.", null, "6", "8", null, null, null},
	    {"Zone of Silence", "Keeps eavesdroppers from overhearing conversations.", "4", null, null, null, null, null},
	    {"Zone of Truth", "Subjects within range cannot lie.", null, "2", null, "2", null, null}
	};
}
