package com.torretec.spellbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class SpellDbAdapter {
    // Context of the most recently built helper, used for toasts during create/upgrade
    static Context foo;
    // Each row: spell name, blurb, then bard, cleric, druid, paladin, ranger, sorcerer levels (null when absent)
    public static final String[][] SPELLS_EXTRA;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Bumping this version number makes every existing install run onUpgrade once. The
            // "data" database file is kept across upgrades.
            super(context, "data", null, 17);
        	// Shared by every helper: each new helper replaces it, and the toasts in onCreate and
        	// onUpgrade show through whichever context was stored last.
        	foo = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        	Log.v("SpellBook", "Creating database");

        	Context context = foo;
        	CharSequence text = "Adding spells to database.\nMight take a few seconds.";
        	int duration = Toast.LENGTH_LONG;
        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();

        	// Column names here must match the keys used below, and the column order must match
        	// SPELLS_EXTRA's layout: name, blurb, then the six class levels.
        	db.execSQL("create table spells (_id integer primary key autoincrement, spell text not null, bard integer,cleric integer,druid integer,paladin integer,ranger integer,sorcerer integer,blurb text);");

        	ContentValues initialValues = new ContentValues();
        	for (String[] spell : SPELLS_EXTRA) {
        		initialValues.clear();
        		Log.v("SpellBook", "Adding Spell " + spell[0] + " to database, with class levels");
        		initialValues.put("spell", spell[0]);
        		initialValues.put("blurb", spell[1]);
        		// A null level skips the put, so that column stays NULL. Any non-null entry must
        		// be a decimal integer, or Integer.parseInt throws and creation aborts.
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

        	initialValues.clear();
        	// Each level value also serves as the index into labels and the class arrays, so every
        	// array must hold exactly ten entries.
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
        	// A 1 means the class has spells at that level. For example, bard covers levels 0
        	// through 6 and paladin covers 1 through 4.
        	final int[] bard =     { 1,1,1,1,1,1,1,0,0,0 };
        	final int[] cleric =   { 1,1,1,1,1,1,1,1,1,1 };
        	final int[] druid =    { 1,1,1,1,1,1,1,1,1,1 };
        	final int[] paladin =  { 0,1,1,1,1,0,0,0,0,0 };
        	final int[] ranger =   { 0,1,1,1,1,0,0,0,0,0 };
        	final int[] sorcerer = { 1,1,1,1,1,1,1,1,1,1 };

        	// ContentValues is not cleared between passes. Every pass overwrites all eight keys,
        	// so no value from the previous level carries over.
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

        	Log.v("SpellBook", "Creating CHAR Table");
            db.execSQL("create table character (_id integer primary key autoincrement, title text, fave_class string);");

            initialValues.clear();
            initialValues.put("title", "My Spellbook");
            initialValues.put("fave_class", "list");
            db.insert("character", null, initialValues);

            // This finds the row inserted just above. Its generated _id becomes the default
            // character that app.title points to.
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

            Log.v("SpellBook", "Creating APP Table");
            db.execSQL("create table app (_id integer primary key autoincrement, alert integer not null, fill integer not null, fave_class string,title integer,gold integer);");

            initialValues.clear();
            initialValues.put("alert", 0);
            initialValues.put("fill", 0);
            initialValues.put("fave_class", "list");
            // app.title stores the character's integer _id, not the title text.
            initialValues.put("title", defaultID);
            db.insert("app", null, initialValues);

            Log.v("SpellBook", "Creating fave and note Tables");
            db.execSQL("create table faves (_id integer primary key autoincrement, title integer,spell text);");
            db.execSQL("create table notes (_id integer primary key autoincrement, title integer,spell text,note text);");
            Log.v("SpellBook", "Finished with Database Creation");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w("SpellBook", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ".");

            Context context = foo;
            CharSequence text = "Updating spells in database.\nMight take a few seconds.";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            String DATABASE_UPDATE = "";
            ContentValues initialValues = new ContentValues();

            Log.v("SpellBook", "Removing old spells from database");
        	// These deletions run on every upgrade, whatever oldVersion is.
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
    			// Double quotes around the name let apostrophes, as in "Summon Nature's Ally",
    			// pass through. SQLite reads a double-quoted token that names no column as a
    			// string literal.
    			Cursor mCursor = db.query(true,
    					"spells",
    					new String[] {
                    		"_id"},
                    		"spell=\"" + spell + "\"",
                    		null, null, null, null, null);

                if (mCursor != null) {
                	Log.v("SpellBook", "Removing Spell " + spell + " from database");
                	int deleted = db.delete("spells", "spell=\"" + spell + "\"", null);
                	Log.v("SpellBook", "Removed " + deleted + "rows.");
                }
        	}

        	Log.v("SpellBook", "Adding new spells to database");
        	String[] NEW_SPELLS = {
        			"Summon Nature's Ally IV"
        			};

        	initialValues.clear();

        	// A spell is inserted only when no row with that name exists, so rerunning an upgrade
        	// does not duplicate it.
        	for (String spell : NEW_SPELLS)
        	{
    			Cursor mCursor = db.query(true, "spells", new String[] {"_id"}, "spell=\"" + spell + "\"", null, null, null, null, null);

    			Log.v("SpellBook", "Cursor found " + mCursor.getCount() + " rows.");
    			if (mCursor.getCount() > 0) {
    				Log.v("SpellBook", "Spell " + spell + " already in database " + mCursor);
    			} else {
                	Log.v("SpellBook", "Adding Spell " + spell + " to database");
                	initialValues.put("spell", spell);
                	initialValues.put("favorite", 0);
                	db.insert("spells", null, initialValues);
    			}
        	}

            // These version checks are cumulative: a database at version 9 runs every block below
            // in order. Later blocks rely on the tables and columns that earlier ones add.
            if (oldVersion < 10) {
            	DATABASE_UPDATE = "ALTER TABLE spells ADD COLUMN note TEXT;";
            	db.execSQL(DATABASE_UPDATE);
            }
            if (oldVersion < 12) {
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
            	// Rows are matched by spell name. A SPELLS_EXTRA name with no row in the table
            	// updates nothing.
            	for (String[] spell : SPELLS_EXTRA) {
            		Log.v("SpellBook", "Upgrading Spell " + spell[0] + " with class levels.");
            		args.clear();
            		Log.v("SpellBook", "Addding blurb " + spell[1]);
            		args.put("blurb", spell[1]);
            		if (spell[2] != null) { args.put("bard", Integer.parseInt(spell[2]) ); }
            		if (spell[3] != null) { args.put("cleric", Integer.parseInt(spell[3]) ); }
            		if (spell[4] != null) { args.put("druid", Integer.parseInt(spell[4]) ); }
            		if (spell[5] != null) { args.put("paladin", Integer.parseInt(spell[5]) ); }
            		if (spell[6] != null) { args.put("ranger", Integer.parseInt(spell[6]) ); }
            		if (spell[7] != null) { args.put("sorcerer", Integer.parseInt(spell[7]) ); }
            		long success = db.update("spells", args, "spell=\"" + spell[0] + "\"", null);
            	}
            }
            // This block must stay identical to the levels data in onCreate, so upgraded and fresh
            // installs agree.
            if (oldVersion < 13) {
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
            	db.execSQL("create table app (_id integer primary key autoincrement, alert integer not null, fill integer not null, fave_class string,title integer,gold integer);");

            	initialValues.clear();
            	initialValues.put("alert", 0);
            	db.insert("app", null, initialValues);
            }

            // Databases older than 14 get the app table from the create statement above, which
            // already includes fave_class. Only a version-14 database lacks that column.
            if (oldVersion == 14) {
            	DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN fave_class TEXT;";
            	db.execSQL(DATABASE_UPDATE);

                initialValues.clear();
                initialValues.put("fave_class", "list");
        		db.update("app", initialValues, null, null);
            }

            // This block moves per-spell favorites and notes out of the spells table into the
            // faves and notes tables, keyed by the new default character.
            if (oldVersion < 16) {
            	//Set app table
            	DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN title integer;";
        		db.execSQL(DATABASE_UPDATE);
        		DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN fill integer;";
        		db.execSQL(DATABASE_UPDATE);

        		Cursor mCursor = db.query("app",
						new String[] {	"_id",
										"fave_class"},
						null,
						null,
						null,
						null,
						null);
        		// This reads only the first app row, so the migration assumes app holds one row.
        		mCursor.moveToFirst();
        		String fave = mCursor.getString(mCursor.getColumnIndex("fave_class"));
        		int app_id = mCursor.getInt(mCursor.getColumnIndex("_id"));

        		mCursor.close();

                Log.v("SpellBook", "Creating CHAR Table");
                db.execSQL("create table character (_id integer primary key autoincrement, title text, fave_class string);");

                initialValues.clear();
                initialValues.put("title", "My Spellbook");
                initialValues.put("fave_class", fave);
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
	            mCursor.moveToFirst();
	            int defaultID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));

                /* Update APP table */
                initialValues.clear();
                // This links the app row to the default character, mirroring what onCreate stores.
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
	            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
	            // never runs.
	            mCursor.moveToFirst();
	            while (!mCursor.isAfterLast()) {
	          	  initialValues.clear();
	          	  initialValues.put("spell", mCursor.getString(mCursor.getColumnIndex("spell")));
	          	  initialValues.put("title", defaultID);
	          	  db.insert("faves", null, initialValues);
	          	  mCursor.moveToNext();
	            }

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
	            mCursor.moveToFirst();
	            while (!mCursor.isAfterLast()) {
	          	  initialValues.clear();
	          	  initialValues.put("spell", mCursor.getString(mCursor.getColumnIndex("spell")));
	          	  initialValues.put("note", mCursor.getString(mCursor.getColumnIndex("note")));
	          	  initialValues.put("title", defaultID);
	          	  db.insert("notes", null, initialValues);
	          	  mCursor.moveToNext();
	            }

	            // The gold column is added last, once the app row has been linked to its
	            // character.
	            DATABASE_UPDATE = "ALTER TABLE app ADD COLUMN gold integer;";
		        db.execSQL(DATABASE_UPDATE);
            }
        }
    }
}
