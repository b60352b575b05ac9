package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher Spellbook creates or upgrades the database, shows the intro once and opens BookPicker. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesDatabaseShowsIntroOnceAndTouchOpensBookPicker() {
        Spellbook first = Robolectric.buildActivity(Spellbook.class).setup().get();
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:\"Example Publisher\"", market.getDataString());

        SpellDbAdapter db = new SpellDbAdapter(first).open();
        assertEquals(605, db.fetchAllSpells(db.getCurrentChar()).getCount());
        assertEquals(10, db.fetchLevelsByClass("cleric").getCount());
        assertEquals("My Spellbook", db.getCurrentCharTitle());
        assertEquals(8, db.getAlert().getInt(1));

        ShadowDialog.reset();
        Spellbook second = Robolectric.buildActivity(Spellbook.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(second).clickMenuItem(R.id.welcome);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        long now = SystemClock.uptimeMillis();
        ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(BookPicker.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startUpgradesADatabaseOfAnOlderVersion() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("data");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table spells (_id integer primary key autoincrement, spell text not null, favorite integer, "
                + "note text, bard integer, cleric integer, druid integer, paladin integer, ranger integer, sorcerer integer, blurb text)");
        old.execSQL("insert into spells (spell, favorite, note) values ('Aid', 1, 'Before the fight'), ('Alarm', 0, null)");
        old.setVersion(12);
        old.close();

        Spellbook start = Robolectric.buildActivity(Spellbook.class).setup().get();
        SpellDbAdapter db = new SpellDbAdapter(start).open();
        int book = db.getCurrentChar();
        assertEquals("My Spellbook", db.getCurrentCharTitle());
        assertEquals("list", db.getFaveClass(book));
        assertEquals(0, db.getGold());
        assertEquals(1, db.isFavorite("Aid", book));
        assertEquals(0, db.isFavorite("Alarm", book));
        assertEquals("Before the fight", db.getNote("Aid", book));
        assertEquals(10, db.fetchLevelsByClass("cleric").getCount());
    }
}
