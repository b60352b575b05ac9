package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher Spellbook creates the database, shows the intro once and opens BookPicker. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesDatabaseShowsIntroOnceAndTouchOpensBookPicker() {
        Spellbook first = Robolectric.buildActivity(Spellbook.class).setup().get();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());

        SpellDbAdapter db = new SpellDbAdapter(first).open();
        Cursor all = db.fetchAllSpells(db.getCurrentChar());
        assertEquals(605, all.getCount());
        assertEquals("My Spellbook", db.getCurrentCharTitle());
        assertEquals(8, db.getAlert().getInt(1));

        ShadowDialog.reset();
        Robolectric.buildActivity(Spellbook.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());

        long now = SystemClock.uptimeMillis();
        first.getWindow().getDecorView().findViewById(android.R.id.content);
        android.view.View tv = ((android.view.ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(BookPicker.class.getName(), next.getComponent().getClassName());
    }
}
