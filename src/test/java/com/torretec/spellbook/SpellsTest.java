/*
 * Robolectric tests of the all-spells list and its search, the spell screen, the content provider
 * and the backup agent. Setup starts Spellbook as the context for a SpellDbAdapter and a
 * ContentResolver, then builds Toc. Most tests build screens directly and then check what the
 * database or provider reports. allSpells idles the main looper before reading the list, and
 * backups reads the dataChanged count so a test can compare its values before and after. waitWhile
 * and field support the filter and backup tests.
 */
package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** All spells, search, the spell view, the provider and backup. */
@RunWith(RobolectricTestRunner.class)
public class SpellsTest {

    private Toc toc;
    private SpellDbAdapter db;
    private ContentResolver resolver;
    /**
     * Every provider path in these tests is appended to this base.
     */
    private static final Uri BASE = SpellProvider.CONTENT_URI;

    @Before
    public void openToc() {
        Spellbook start = Robolectric.buildActivity(Spellbook.class).setup().get();
        db = new SpellDbAdapter(start).open();
        resolver = start.getContentResolver();
        toc = Robolectric.buildActivity(Toc.class).setup().get();
    }

    private ListView allSpells(SpellsAz az) {
        ShadowLooper.idleMainLooper();
        return (ListView) az.findViewById(android.R.id.list);
    }

    private boolean starred(ListView list, int position) {
        // Builds a fresh row view for the position instead of reading a laid-out child, so it
        // works without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.fave_icon).getVisibility() == View.VISIBLE;
    }

    private SpellView view(Intent intent) {
        return Robolectric.buildActivity(SpellView.class, intent).setup().get();
    }

    private Intent byName(String spell) {
        return new Intent(toc, SpellView.class).putExtra("com.torretec.spellbook.SpellName", spell);
    }

    private int backups() {
        // Reads how many times dataChanged was reported, so a test compares a value taken before
        // with one taken after.
        return shadowOf(new BackupManager(toc)).getDataChangedCount();
    }

    @Test
    public void allSpellsListsStarsOpensAndAddsFavourites() {
        // In the all-spells order, Acid Arrow is row 0 and Acid Fog, the favourite added here, is
        // row 1.
        db.addFavorite("Acid Fog", db.getCurrentChar());
        Nav.click(toc, R.id.spells_az);
        SpellsAz az = Nav.next(toc, SpellsAz.class);
        assertEquals(toc.getString(R.string.allSpells), az.getSupportActionBar().getTitle().toString());
        ListView list = allSpells(az);
        // The unfiltered list is expected to hold 605 rows; the filter test below uses that count
        // to tell filtered from unfiltered.
        assertEquals(605, list.getAdapter().getCount());
        assertTrue(starred(list, 1));
        assertTrue(!starred(list, 0));

        // Long-pressing row 0 adds Acid Arrow to the current book's favourites and stars it; a
        // second press offers only removal.
        assertEquals(toc.getString(R.string.context_add_spell), Nav.chooseOnly(Nav.longPress(list, 0)));
        assertEquals(1, db.isFavorite("Acid Arrow", db.getCurrentChar()));
        assertTrue(starred(list, 0));
        assertEquals(toc.getString(R.string.context_remove_spell), Nav.chooseOnly(Nav.longPress(list, 0)));
        assertEquals(0, db.isFavorite("Acid Arrow", db.getCurrentChar()));

        // Row 2 is Acid Splash, so clicking it opens SpellView titled with that name.
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        SpellView view = Nav.next(az, SpellView.class);
        assertEquals("Acid Splash", view.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void typingFiltersAndScrollingFloatsTheLetter() throws Exception {
        SpellsAz az = Robolectric.buildActivity(SpellsAz.class).setup().get();
        ListView list = allSpells(az);
        list.setFilterText("wall of");
        // Polls until the count moves away from 605, then expects the six spells that match "wall
        // of".
        waitWhile(() -> list.getAdapter().getCount() == 605);
        assertEquals(6, list.getAdapter().getCount());
        list.clearTextFilter();
        // Clearing the filter is awaited the same way, until all 605 rows are back.
        waitWhile(() -> list.getAdapter().getCount() != 605);

        Nav.layout(list);
        for (int i = 0; i < 8; i++) {
            // Eight scrolls of 40 pixels move the list far enough for the floating letter to
            // appear.
            list.scrollListBy(40);
        }
        TextView letter = null;
        // The letter is a TextView added to the window manager; the loop keeps the last visible
        // one it finds.
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(az.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                letter = (TextView) v;
            }
        }
        Cursor first = (Cursor) list.getAdapter().getItem(list.getFirstVisiblePosition());
        // The letter shown is the first letter of the first visible spell.
        assertEquals(first.getString(first.getColumnIndex("spell")).substring(0, 1), letter.getText().toString());
        // After 400 ms of looper time with no scrolling, the letter is hidden.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, letter.getVisibility());

        // A search that matches nothing gives an empty adapter, and eight layout passes over it
        // must complete.
        Intent nothing = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzzz");
        ListView empty = allSpells(Robolectric.buildActivity(SpellsAz.class, nothing).setup().get());
        for (int i = 0; i < 8; i++) {
            empty.requestLayout();
            Nav.layout(empty);
        }
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void searchShowsOnlyMatchesAndTheProviderSuggests() {
        Uri suggest = Uri.withAppendedPath(BASE, SearchManager.SUGGEST_URI_PATH_QUERY);
        // The query text goes in selectionArgs; with none at all the provider throws
        // IllegalArgumentException, as the end of this test checks.
        Cursor c = resolver.query(suggest, null, " ?", new String[] { "acid" }, null);
        Set<String> names = new HashSet<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        assertEquals(new HashSet<>(Arrays.asList("Acid Arrow", "Acid Fog", "Acid Splash")), names);
        c.moveToFirst();
        // The chosen suggestion's query column becomes the search query, which must match exactly
        // one spell.
        String chosen = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY));
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(toc, SpellsAz.class)
                .putExtra(SearchManager.QUERY, chosen);
        SpellsAz az = Robolectric.buildActivity(SpellsAz.class, search).setup().get();
        // A search screen is titled with "Search: " followed by the query, and it lists only the
        // spell that matches.
        assertEquals("Search: " + chosen, az.getSupportActionBar().getTitle().toString());
        ListView list = allSpells(az);
        assertEquals(1, list.getAdapter().getCount());
        Cursor rows = (Cursor) list.getAdapter().getItem(0);
        assertEquals(chosen, rows.getString(rows.getColumnIndex("spell")));
        shadowOf(az).clickMenuItem(1);

        try {
            resolver.query(suggest, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void spellViewShowsTheSpellSavesTheNoteAndTogglesTheFavourite() {
        int before = backups();
        // The controller is kept so the test can pause and stop SpellView, which is when the note
        // gets saved.
        ActivityController<SpellView> controller = Robolectric.buildActivity(SpellView.class, byName("Bear's Endurance")).setup();
        SpellView view = controller.get();
        assertEquals("Bear's Endurance", view.getSupportActionBar().getTitle().toString());
        assertEquals("My Spellbook", view.getSupportActionBar().getSubtitle().toString());
        assertEquals(view.getString(R.string.BearsEndurance),
                ((TextView) view.findViewById(R.id.spell_description)).getText().toString());

        // Menu item id 3 adds the spell to the current book's favourites and makes the bookmark
        // clickable; clicking the bookmark removes it again.
        shadowOf(view).clickMenuItem(3);
        assertEquals(1, db.isFavorite("Bear's Endurance", db.getCurrentChar()));
        assertTrue(view.findViewById(R.id.bookmark).isClickable());
        view.findViewById(R.id.bookmark).performClick();
        assertEquals(0, db.isFavorite("Bear's Endurance", db.getCurrentChar()));
        shadowOf(view).clickMenuItem(3);
        // Pressing 3 and then 2 leaves the spell a non-favourite, so item 2 removes it.
        shadowOf(view).clickMenuItem(2);
        assertEquals(0, db.isFavorite("Bear's Endurance", db.getCurrentChar()));

        ((EditText) view.findViewById(R.id.spell_note)).setText("Cast before the fight");
        controller.pause().stop();
        assertEquals("Cast before the fight", db.getNote("Bear's Endurance", db.getCurrentChar()));
        // Five changes, namely add, bookmark remove, add, remove and the saved note, each report a
        // data change for backup.
        assertEquals(before + 5, backups());
    }

    @Test
    public void aFavouriteOpensWithItsBookmarkShown() {
        db.addFavorite("Aid", db.getCurrentChar());
        // A spell that is already a favourite opens with its bookmark shown and clickable.
        View bookmark = view(byName("Aid")).findViewById(R.id.bookmark);
        assertEquals(View.VISIBLE, bookmark.getVisibility());
        assertTrue(bookmark.isClickable());
    }

    @Test
    public void spellViewByIdAndByLink() {
        int id = db.getId("Cure Light Wounds, Mass");
        // The SpellId extra is read back as a long, so the int id is widened before it is put.
        SpellView byId = view(new Intent(toc, SpellView.class).putExtra("com.torretec.spellbook.SpellId", (long) id));
        assertEquals("Cure Light Wounds, Mass", byId.getSupportActionBar().getTitle().toString());

        // A view link names the spell after the scheme, with + for spaces and -- for a comma, so
        // this link resolves to Cure Light Wounds, Mass.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("x://Cure+Light+Wounds--+Mass")).setClass(toc, SpellView.class);
        SpellView byLink = view(link);
        assertEquals("Cure Light Wounds, Mass", byLink.getSupportActionBar().getTitle().toString());
        assertEquals(byLink.getString(R.string.CureLightWoundsMass),
                ((TextView) byLink.findViewById(R.id.spell_description)).getText().toString());
    }

    @Test
    public void anEmptiedNoteIsRemoved() {
        db.addNote("old", "Aid", db.getCurrentChar());
        ActivityController<SpellView> controller = Robolectric.buildActivity(SpellView.class, byName("Aid")).setup();
        EditText note = (EditText) controller.get().findViewById(R.id.spell_note);
        assertEquals("old", note.getText().toString());
        // Emptying an existing note and stopping the screen deletes the note, so getNote returns
        // null.
        note.setText("");
        controller.pause().stop();
        assertNull(db.getNote("Aid", db.getCurrentChar()));
    }

    @Test
    public void favouritesBelongToOneBook() {
        int first = db.getCurrentChar();
        db.addCharacter("Other", "list");
        Cursor books = db.getCharacters();
        books.moveToLast();
        // Column 0 of the characters cursor is the book id, and the last row is the book just
        // added.
        int other = books.getInt(0);
        db.addFavorite("Acid Arrow", first);

        // Acid Arrow, at row 0, is starred only while the book that owns the favourite is current.
        db.setCurrentChar(other);
        ListView list = allSpells(Robolectric.buildActivity(SpellsAz.class).setup().get());
        assertTrue(!starred(list, 0));
        db.setCurrentChar(first);
        list = allSpells(Robolectric.buildActivity(SpellsAz.class).setup().get());
        assertTrue(starred(list, 0));
    }

    @Test
    public void providerServesItsPathsAndRefusesChanges() {
        int id = db.getId("Aid");
        // The cursor for one spell is read without being moved, so it is returned already on its
        // row, with the name in column 0.
        Cursor spell = resolver.query(Uri.withAppendedPath(BASE, "spell/" + id), null, null, null, null);
        assertEquals("Aid", spell.getString(0));
        assertEquals(605, resolver.query(Uri.withAppendedPath(BASE, "spells"), null, null, null, null).getCount());
        assertEquals(7, resolver.query(Uri.withAppendedPath(BASE, "levels/bard"), null, null, null, null).getCount());
        db.addFavorite("Aid", db.getCurrentChar());
        Cursor faves = resolver.query(Uri.withAppendedPath(BASE, "classfaves/cleric/2"), null, null, null, null);
        assertEquals(1, faves.getCount());
        faves.moveToFirst();
        assertEquals("Aid", faves.getString(1));

        // getType distinguishes single-spell paths from the suggestion path by MIME type.
        assertEquals(SpellProvider.DEFINITION_MIME_TYPE, resolver.getType(Uri.withAppendedPath(BASE, "spell/1")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE,
                resolver.getType(Uri.withAppendedPath(BASE, SearchManager.SUGGEST_URI_PATH_QUERY)));
        // Unknown paths throw IllegalArgumentException, and delete, insert and update all throw
        // UnsupportedOperationException, so the provider only answers queries.
        try {
            resolver.query(Uri.withAppendedPath(BASE, "nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(Uri.withAppendedPath(BASE, "spells"), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(Uri.withAppendedPath(BASE, "spells"), null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.update(Uri.withAppendedPath(BASE, "spells"), null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void classPathReturnsThatClassAndLevelWithFavourites() {
        db.addFavorite("Cure Light Wounds", db.getCurrentChar());
        Cursor c = resolver.query(Uri.withAppendedPath(BASE, "class/cleric/1"), null, null, null, null);
        int count = 0;
        // Counts the SPELLS_EXTRA rows whose fourth column is "1"; the class/cleric/1 path must
        // return exactly that many rows.
        for (String[] row : SpellDbAdapter.SPELLS_EXTRA) {
            if ("1".equals(row[3])) {
                count++;
            }
        }
        assertEquals(count, c.getCount());
        int starred = 0;
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("spell"));
            // A non-null favorite column marks a starred row, and only Cure Light Wounds may have
            // one.
            boolean fave = !c.isNull(c.getColumnIndex("favorite"));
            assertEquals(name.equals("Cure Light Wounds"), fave);
            starred += fave ? 1 : 0;
        }
        assertEquals(1, starred);
    }

    @Test
    public void backupAgentBacksUpTheDatabaseFile() throws Exception {
        FileBackupAgent agent = Robolectric.buildBackupAgent(FileBackupAgent.class).create().get();
        // Reflection reaches the dispatcher's helper map and the helper's file list, neither of
        // which has an accessor.
        Object helper = ((Map<?, ?>) field(agent.getDispatcher(), "mHelpers")).get(FileBackupAgent.FILE_HELPER_KEY);
        String[] files = (String[]) field(helper, "mFiles");
        // The first backed-up file, resolved under the files directory, must be the same file as
        // the database named data, and it must exist.
        assertEquals(agent.getDatabasePath("data").getCanonicalFile(),
                new File(agent.getFilesDir(), files[0]).getCanonicalFile());
        assertTrue(new File(agent.getFilesDir(), files[0]).exists());
    }

    /** The list filter runs on its own thread and posts its result to the main looper. */
    private static void waitWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times at 20 ms each, about two seconds, idling the main looper each
        // time so the posted result lands; when time runs out it returns quietly and leaves the
        // caller's assertion to fail.
        for (int i = 0; i < 100 && condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
