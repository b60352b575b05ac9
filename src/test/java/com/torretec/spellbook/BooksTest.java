/*
 * Robolectric tests of the book picker grid, creating, editing and deleting books, the gold store
 * and the table of contents. Each test starts the Spellbook launcher, uses it as the context for a
 * SpellDbAdapter that seeds and checks data, and opens BookPicker through Nav so that results can
 * later be returned to it. The helpers tap or long-press grid cells, answer the latest dialog and
 * run the whole create-a-book flow. IabHelper.testReset runs before and after every test, around
 * the testPay, testOwn and testFailSetup calls that some tests make.
 */
package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torretec.spellbook.activities.GoogleStoreActivity;
import com.torretec.spellbook.util.billing.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pick, create, edit or delete a book, buy gold, the table of contents. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    private SpellDbAdapter db;
    private BookPicker picker;

    @Before
    public void openPicker() {
        IabHelper.testReset();
        Spellbook start = Robolectric.buildActivity(Spellbook.class).setup().get();
        db = new SpellDbAdapter(start).open();
        // Opened through Nav rather than built directly, so that Nav.returnResult can later find
        // its controller.
        picker = Nav.open(BookPicker.class);
    }

    @After
    public void reset() {
        IabHelper.testReset();
    }

    private GridView grid() {
        return (GridView) picker.findViewById(R.id.book_grid);
    }

    private void tapCell(int position) {
        GridView g = grid();
        // Passes a cell view freshly built by the adapter, so no layout pass is needed before
        // clicking, along with the matching position and id.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, g.getAdapter().getItemId(position));
    }

    private void longPressCell(int position) {
        GridView g = grid();
        // Calls the long-click listener directly with a null view, so the picker's handler works
        // from the position and id alone.
        g.getOnItemLongClickListener().onItemLongClick(g, null, position, g.getAdapter().getItemId(position));
    }

    /** Presses a button of the dialog on screen. */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets work posted by the button's handler run before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    private CreateBook createBook(String title, int classPosition) {
        // Adds exactly BOOK_COST, so the new-book cell opens CreateBook rather than the store, and
        // a successful create leaves 0 gold.
        db.addGold(BookPicker.BOOK_COST);
        // The new-book cell is always the grid's last one; with only the default book that is
        // position 1.
        tapCell(grid().getAdapter().getCount() - 1);
        CreateBook create = Nav.next(picker, CreateBook.class);
        ((EditText) create.findViewById(R.id.editTextTitle)).setText(title);
        ((Spinner) create.findViewById(R.id.classSpinner)).setSelection(classPosition);
        Nav.click(create, R.id.create);
        return create;
    }

    @Test
    public void pickABook() {
        db.addCharacter("Elsa", "cleric");
        picker = Nav.open(BookPicker.class);
        GridView g = grid();
        // The default book, the added Elsa and the new-book cell make three cells.
        assertEquals(3, g.getAdapter().getCount());
        View second = g.getAdapter().getView(1, null, g);
        assertEquals("Elsa", ((TextView) second.findViewById(R.id.char_title)).getText().toString());
        assertEquals("Cleric", ((TextView) second.findViewById(R.id.char_class)).getText().toString());
        // The default book's cell at position 0 hides its class line, while Elsa's cell shows the
        // stored key cleric capitalised.
        assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.char_class).getVisibility());
        assertEquals(R.drawable.book1, shadowOf(((android.widget.ImageView) second.findViewById(R.id.char_book)).getDrawable()).getCreatedFromResId());
        assertEquals("0 gp", picker.getSupportActionBar().getSubtitle().toString());

        tapCell(1);
        assertEquals("Elsa", db.getCurrentCharTitle());
        Toc toc = Nav.next(picker, Toc.class);
        assertEquals("Elsa", toc.getSupportActionBar().getSubtitle().toString());

        // Menu item id 1 on the picker starts About.
        shadowOf(picker).clickMenuItem(1);
        Nav.next(picker, About.class);
    }

    @Test
    public void createABookChargesGoldAndOpensItsToc() {
        // Spinner position 6 stores the class key sorcerer, as the assertion below checks.
        CreateBook create = createBook("Merlin", 6);
        assertTrue(create.isFinishing());
        // CreateBook has already finished; handing its result to the picker makes the new book
        // current and starts Toc.
        Nav.returnResult(picker, create);
        assertEquals(0, db.getGold());
        assertEquals("Merlin", db.getCurrentCharTitle());
        assertEquals("sorcerer", db.getFaveClass(db.getCurrentChar()));
        Toc toc = Nav.next(picker, Toc.class);
        assertEquals("Merlin", toc.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void cancelChangesNothing() {
        db.addGold(20);
        // Twenty gold is at least BOOK_COST, since here the new-book cell opens CreateBook rather
        // than the store.
        tapCell(1);
        CreateBook create = Nav.next(picker, CreateBook.class);
        Nav.click(create, R.id.cancel);
        Nav.returnResult(picker, create);
        assertEquals(20, db.getGold());
        assertEquals(1, db.getCharacters().getCount());
        // A cancelled create leaves the picker starting nothing.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void underBookCostTheNewBookCellOpensTheStore() {
        // One gold short of BOOK_COST is the boundary at which the new-book cell sends the user to
        // the store instead.
        db.addGold(BookPicker.BOOK_COST - 1);
        tapCell(1);
        Nav.next(picker, GoogleStoreActivity.class);
    }

    @Test
    public void editABookFromTheTocRenamesIt() {
        tapCell(0);
        Toc toc = Nav.next(picker, Toc.class);
        Nav.click(toc, R.id.edit_spellbook);
        CreateBook edit = Nav.next(toc, CreateBook.class);
        // Opened for editing, CreateBook hides its create button and prefills the title with the
        // book's name.
        assertEquals(View.GONE, edit.findViewById(R.id.create).getVisibility());
        assertEquals("My Spellbook", ((EditText) edit.findViewById(R.id.editTextTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.editTextTitle)).setText("Tome");
        ((Spinner) edit.findViewById(R.id.classSpinner)).setSelection(1);
        // Saving with spinner position 1 stores the class key bard, as checked below.
        Nav.click(edit, R.id.edit);
        Nav.returnResult(toc, edit);
        // The new title reaches Toc's subtitle once the edit result is delivered.
        assertEquals("Tome", toc.getSupportActionBar().getSubtitle().toString());
        assertEquals("bard", db.getFaveClass(db.getCurrentChar()));
    }

    @Test
    public void deleteTheCurrentBookAsksThenDeletesAndClosesToc() {
        // A second book lets the test check that only the current one is deleted.
        db.addCharacter("Second", "list");
        picker = Nav.open(BookPicker.class);
        tapCell(0);
        Toc toc = Nav.next(picker, Toc.class);
        Nav.click(toc, R.id.edit_spellbook);
        CreateBook edit = Nav.next(toc, CreateBook.class);
        Nav.click(edit, R.id.delete);
        // Declining the confirmation keeps the editor open; only the positive answer deletes.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        Nav.click(edit, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        Nav.returnResult(toc, edit);
        // Toc finishes once it receives the delete result.
        assertTrue(toc.isFinishing());
        Cursor books = db.getCharacters();
        assertEquals(1, books.getCount());
        // The cursor is read without being moved, so getCharacters returns it already on its first
        // row; column 1 holds the title.
        assertEquals("Second", books.getString(1));
    }

    @Test
    public void longPressEditsAndDeletingInPickerMakesTheLastBookCurrent() {
        db.addCharacter("Second", "list");
        picker = Nav.open(BookPicker.class);
        // Long-pressing a book cell opens CreateBook for editing rather than Toc.
        longPressCell(0);
        CreateBook edit = Nav.next(picker, CreateBook.class);
        assertEquals(View.GONE, edit.findViewById(R.id.create).getVisibility());
        Nav.click(edit, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        Nav.returnResult(picker, edit);
        // After a delete from the picker, the remaining last book, Second, becomes current, and
        // the grid shrinks to one book plus the new-book cell.
        assertEquals("Second", db.getCurrentCharTitle());
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void buyGoldThenCreateABook() {
        // With no gold, cell 1 is the new-book cell and opens the store.
        tapCell(1);
        GoogleStoreActivity store = Nav.next(picker, GoogleStoreActivity.class);
        assertEquals(View.VISIBLE, store.findViewById(R.id.productList).getVisibility());
        // Each price line starts with the gold amount its product grants.
        assertTrue(((TextView) store.findViewById(R.id.price_small)).getText().toString().startsWith("15 gp - "));
        assertTrue(((TextView) store.findViewById(R.id.price_medium)).getText().toString().startsWith("75 gp - "));
        assertTrue(((TextView) store.findViewById(R.id.price_large)).getText().toString().startsWith("1000 gp - "));

        // With testPay(true) set, clicking the medium product credits 75 gold and the store
        // finishes with RESULT_OK.
        IabHelper.testPay(true);
        store.findViewById(R.id.med_gold_layout).performClick();
        assertEquals(75, db.getGold());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
        Nav.returnResult(picker, store);
        // The picker refreshes its gold subtitle from the result, and 75 gold is now enough for
        // the new-book cell to open CreateBook.
        assertEquals("75 gp", picker.getSupportActionBar().getSubtitle().toString());
        Nav.next(picker, CreateBook.class);
    }

    @Test
    public void largeGoldAddsAThousand() {
        GoogleStoreActivity store = Robolectric.buildActivity(GoogleStoreActivity.class).setup().get();
        IabHelper.testPay(true);
        store.findViewById(R.id.large_gold_layout).performClick();
        assertEquals(1000, db.getGold());
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        IabHelper.testReset();
        // After testReset and testOwn for the large product id, just opening the store adds
        // another 1000 gold, taking it from 1000 to 2000, and the store finishes.
        IabHelper.testOwn("gold.large.managed");
        store = Robolectric.buildActivity(GoogleStoreActivity.class).setup().get();
        assertEquals(2000, db.getGold());
        assertTrue(store.isFinishing());
    }

    @Test
    public void failedPurchaseToastsAndLeavesGold() {
        GoogleStoreActivity store = Robolectric.buildActivity(GoogleStoreActivity.class).setup().get();
        // With no testPay call made here, the purchase fails, shows a toast and leaves gold at 0
        // with the store still open.
        store.findViewById(R.id.small_gold_layout).performClick();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getGold());
        assertFalse(store.isFinishing());
    }

    @Test
    public void failedSetupShowsTheError() {
        IabHelper.testFailSetup(true);
        GoogleStoreActivity store = Robolectric.buildActivity(GoogleStoreActivity.class).setup().get();
        // A failed setup shows the error view and hides the loading indicator.
        assertEquals(View.VISIBLE, store.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void tocLinksAndUp() {
        tapCell(0);
        Toc toc = Nav.next(picker, Toc.class);
        assertEquals(picker.getString(R.string.toc), toc.getSupportActionBar().getTitle().toString());
        Nav.click(toc, R.id.spells_az);
        Nav.next(toc, SpellsAz.class);
        Nav.click(toc, R.id.my_spellbook);
        Nav.next(toc, SpellFaves.class);
        Nav.click(toc, R.id.spell_lists);
        Nav.next(toc, SpellLists.class);
        // After menu item 1 is clicked, clicking the z view starts an ACTION_VIEW intent with the
        // market scheme.
        shadowOf(toc).clickMenuItem(1);
        Nav.click(toc, R.id.z);
        Intent market = shadowOf(toc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        // Up from Toc starts BookPicker with FLAG_ACTIVITY_CLEAR_TOP, which brings back the
        // existing picker instead of stacking a new one.
        shadowOf(toc).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(toc).getNextStartedActivity();
        assertEquals(BookPicker.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
