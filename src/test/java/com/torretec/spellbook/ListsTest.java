/*
 * Robolectric tests of the spell lists, the domain list, the favourites screen with its class
 * picker, About and AddSpell. Setup starts the Spellbook launcher as the context for a
 * SpellDbAdapter, then builds Toc. Expandable-list rows exist as views only after a layout pass,
 * so the helpers lay a list out and turn a group and child into the flat position or the visible
 * row index that clicks, long presses and getChildAt need. starred and text read a row's favourite
 * icon and its labels.
 */
package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** Spell lists, domains, my spells with the class picker, About, AddSpell. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private Toc toc;
    private SpellDbAdapter db;

    @Before
    public void openToc() {
        Spellbook start = Robolectric.buildActivity(Spellbook.class).setup().get();
        db = new SpellDbAdapter(start).open();
        toc = Robolectric.buildActivity(Toc.class).setup().get();
    }

    private ExpandableListView expandable(Activity a) {
        ExpandableListView list = (ExpandableListView) a.findViewById(android.R.id.list);
        // Lays the list out so that its rows exist as child views before a test reads them.
        Nav.layout(list);
        return list;
    }

    private int flat(ExpandableListView list, int group, int child) {
        // Converts a group and child into the list's flat position, which counts group headers and
        // the children of expanded groups.
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** The index among the list's laid-out rows of a child row, as long-pressing needs it. */
    private int visibleIndex(ExpandableListView list, int group, int child) {
        // Subtracting the first visible position turns a flat position into a getChildAt index;
        // with no scrolling, the two are equal.
        return flat(list, group, child) - list.getFirstVisiblePosition();
    }

    private View child(ExpandableListView list, int group, int child) {
        return list.getChildAt(visibleIndex(list, group, child));
    }

    private boolean starred(View row) {
        return row.findViewById(R.id.fave_icon).getVisibility() == View.VISIBLE;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void clickChild(ExpandableListView list, int group, int child) {
        int flat = flat(list, group, child);
        // performItemClick needs the row view, its flat position and the id the list reports for
        // that position.
        list.performItemClick(child(list, group, child), flat, list.getItemIdAtPosition(flat));
    }

    private RoboMenu preparedMenu(Activity a) {
        RoboMenu menu = new RoboMenu(a);
        // Runs the activity's create and prepare steps on a fresh RoboMenu, so that item
        // visibility reflects the prepare step as it would on screen.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void spellListsLinkEachClassAndDomains() {
        Nav.click(toc, R.id.spell_lists);
        SpellLists lists = Nav.next(toc, SpellLists.class);
        assertEquals("My Spellbook", lists.getSupportActionBar().getSubtitle().toString());
        // The links and keys are parallel arrays; each link must start SpellListView with the
        // matching key as its ClassName extra.
        int[] links = { R.id.bard_title, R.id.cleric_title, R.id.druid_title, R.id.paladin_title, R.id.ranger_title, R.id.sorcerer_title };
        String[] keys = { "bard", "cleric", "druid", "paladin", "ranger", "sorcerer" };
        for (int i = 0; i < links.length; i++) {
            Nav.click(lists, links[i]);
            Intent started = shadowOf(lists).getNextStartedActivity();
            assertEquals(SpellListView.class.getName(), started.getComponent().getClassName());
            assertEquals(keys[i], started.getStringExtra("com.torretec.spellbook.ClassName"));
        }
        Nav.click(lists, R.id.domains_title);
        Nav.next(lists, DomainsView.class);
        // Up from the lists goes back to Toc.
        shadowOf(lists).clickMenuItem(android.R.id.home);
        Nav.next(lists, Toc.class);
    }

    @Test
    public void spellListViewShowsLevelsSpellsAndFavourites() {
        SpellLists lists = Robolectric.buildActivity(SpellLists.class).setup().get();
        Nav.click(lists, R.id.paladin_title);
        SpellListView view = Nav.next(lists, SpellListView.class);
        assertEquals("Paladin", view.getSupportActionBar().getTitle().toString());
        assertEquals("My Spellbook", view.getSupportActionBar().getSubtitle().toString());
        ExpandableListView list = expandable(view);
        // The paladin list has four groups, and the last one is already expanded when the screen
        // opens.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(3));
        View first = child(list, 0, 0);
        String spell = text(first, R.id.text1);
        // The first row's second line is filled in, and nothing is a favourite yet.
        assertFalse(text(first, R.id.text2).isEmpty());
        assertFalse(starred(first));

        // Long-pressing a row that is not a favourite offers only the add item; choosing it stores
        // the favourite for the current book, and the row is starred after a fresh layout.
        assertEquals(view.getString(R.string.context_add_spell), Nav.chooseOnly(Nav.longPress(list, visibleIndex(list, 0, 0))));
        assertEquals(1, db.isFavorite(spell, db.getCurrentChar()));
        assertTrue(starred(child(expandable(view), 0, 0)));
        // The same press on the now-starred row offers only the remove item.
        assertEquals(view.getString(R.string.context_remove_spell), Nav.chooseOnly(Nav.longPress(list, visibleIndex(list, 0, 0))));
        assertEquals(0, db.isFavorite(spell, db.getCurrentChar()));

        clickChild(list, 0, 0);
        Intent open = shadowOf(view).getNextStartedActivity();
        // Clicking a spell starts a screen with the spell's database id as the SpellId long extra;
        // -1 is only the default read back if the extra were absent.
        assertEquals(db.getId(spell), open.getLongExtra("com.torretec.spellbook.SpellId", -1));

        // Collapse all closes group 0 and expand all reopens it.
        shadowOf(view).clickMenuItem(R.id.collapse_all);
        assertFalse(list.isGroupExpanded(0));
        shadowOf(view).clickMenuItem(R.id.expand_all);
        assertTrue(list.isGroupExpanded(0));
        shadowOf(view).clickMenuItem(android.R.id.home);
        Nav.next(view, SpellLists.class);
    }

    @Test
    public void domainsShowPowersAndSpellsAndToggleFavourites() {
        DomainsView domains = Robolectric.buildActivity(DomainsView.class).setup().get();
        ExpandableListView list = expandable(domains);
        // There are twenty-two domain groups; the first holds ten children, where child 0 is the
        // power row and child 1 is the spell row shown as 1 Obscuring Mist.
        assertEquals(22, list.getExpandableListAdapter().getGroupCount());
        shadowOf(domains).clickMenuItem(R.id.expand_all);
        // The list is fetched and laid out again after expanding, so that the newly shown children
        // have views.
        list = expandable(domains);
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("1 Obscuring Mist", text(child(list, 0, 1), R.id.text1));

        assertEquals(domains.getString(R.string.context_add_spell), Nav.chooseOnly(Nav.longPress(list, visibleIndex(list, 0, 1))));
        assertEquals(1, db.isFavorite("Obscuring Mist", db.getCurrentChar()));
        list = expandable(domains);
        assertTrue(starred(child(list, 0, 1)));
        assertEquals(domains.getString(R.string.context_remove_spell), Nav.chooseOnly(Nav.longPress(list, visibleIndex(list, 0, 1))));
        assertEquals(0, db.isFavorite("Obscuring Mist", db.getCurrentChar()));

        clickChild(list, 0, 0);
        // Clicking the power row starts nothing, while clicking a spell row starts a screen that
        // carries the spell's name rather than its id.
        assertNull(shadowOf(domains).getNextStartedActivity());
        clickChild(list, 0, 1);
        assertEquals("Obscuring Mist", shadowOf(domains).getNextStartedActivity().getStringExtra("com.torretec.spellbook.SpellName"));

        shadowOf(domains).clickMenuItem(R.id.collapse_all);
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void grantedPowerOffersNoMenu() {
        DomainsView domains = Robolectric.buildActivity(DomainsView.class).setup().get();
        shadowOf(domains).clickMenuItem(R.id.expand_all);
        ExpandableListView list = expandable(domains);
        // The power row gets no context menu, so longPress returns null.
        assertNull(Nav.longPress(list, visibleIndex(list, 0, 0)));
    }

    @Test
    public void mySpellsFlatThenGroupedByAPickedClass() {
        Nav.click(toc, R.id.my_spellbook);
        SpellFaves faves = Nav.next(toc, SpellFaves.class);
        // With no favourites, the empty view shows and the alphabetical and expand menu items are
        // hidden.
        assertEquals(View.VISIBLE, faves.findViewById(android.R.id.empty).getVisibility());
        RoboMenu menu = preparedMenu(faves);
        assertFalse(menu.findItem(R.id.display_alphabetical).isVisible());
        assertFalse(menu.findItem(R.id.expand_all).isVisible());

        db.addFavorite("Cure Light Wounds", db.getCurrentChar());
        db.addFavorite("Aid", db.getCurrentChar());
        // The screen is reopened after favourites are added so that it reads them; in the flat
        // list Aid is row 0 and Cure Light Wounds is row 1.
        faves = Nav.open(SpellFaves.class);
        ListView flat = (ListView) faves.findViewById(R.id.spellfaves_list);
        assertEquals(2, flat.getAdapter().getCount());
        assertEquals(View.GONE, faves.findViewById(android.R.id.empty).getVisibility());
        flat.performItemClick(null, 1, flat.getItemIdAtPosition(1));
        assertEquals("Cure Light Wounds", Nav.next(faves, SpellView.class).getSupportActionBar().getTitle().toString());

        // The class menu item starts ClassPicker with six classes; picking row 1 finishes with
        // RESULT_OK and the key cleric as the result intent's action.
        shadowOf(faves).clickMenuItem(R.id.display_class);
        ClassPicker picker = Nav.next(faves, ClassPicker.class);
        assertEquals(6, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("cleric", shadowOf(picker).getResultIntent().getAction());
        Nav.returnResult(faves, picker);
        // Runs whatever the result handler posted before the grouped list is inspected.
        ShadowLooper.idleMainLooper();

        assertEquals("Cleric", faves.getSupportActionBar().getSubtitle().toString());
        ExpandableListView grouped = expandable(faves);
        // With cleric chosen, Cure Light Wounds falls in group 1 and Aid in group 2; both groups
        // are expanded and laid out so their rows have views.
        grouped.expandGroup(1);
        grouped.expandGroup(2);
        Nav.layout(grouped);
        assertEquals("Cure Light Wounds", text(child(grouped, 1, 0), R.id.text));
        assertEquals("Aid", text(child(grouped, 2, 0), R.id.text));
        assertTrue(preparedMenu(faves).findItem(R.id.display_alphabetical).isVisible());

        shadowOf(faves).clickMenuItem(R.id.display_alphabetical);
        // Going back to alphabetical stores the class key list for the book and shows the flat
        // list again.
        assertEquals("list", db.getFaveClass(db.getCurrentChar()));
        assertEquals(2, ((ListView) faves.findViewById(R.id.spellfaves_list)).getAdapter().getCount());
    }

    @Test
    public void mySpellsKeepsThePickedClassForTheBook() {
        // The class stored for the book is read when the screen opens: druid gives the Druid
        // subtitle and ten groups.
        db.setFaveClass("druid", db.getCurrentChar());
        SpellFaves faves = Robolectric.buildActivity(SpellFaves.class).setup().get();
        assertEquals("Druid", faves.getSupportActionBar().getSubtitle().toString());
        assertEquals(10, expandable(faves).getExpandableListAdapter().getGroupCount());
    }

    /**
     * The h160dp qualifier gives a short screen, so About must scroll to bring the gold section
     * into view.
     */
    @Test
    @Config(qualifiers = "h160dp")
    public void aboutSectionsToggleAndHelpOpensGold() {
        BookPicker books = Robolectric.buildActivity(BookPicker.class).setup().get();
        // Menu item id 1 on BookPicker starts About.
        shadowOf(books).clickMenuItem(1);
        About about = Nav.next(books, About.class);
        assertEquals(about.getString(R.string.aboutBlurb), about.getSupportActionBar().getSubtitle().toString());
        int[] sections = { R.id.description, R.id.faq, R.id.versions, R.id.gold, R.id.license };
        // Every section starts with its content hidden, and each tap on a section toggles it.
        for (int id : sections) {
            assertEquals(View.GONE, about.findViewById(id).findViewById(R.id.content).getVisibility());
        }
        about.findViewById(R.id.faq).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.faq).findViewById(R.id.content).getVisibility());
        about.findViewById(R.id.faq).performClick();
        assertEquals(View.GONE, about.findViewById(R.id.faq).findViewById(R.id.content).getVisibility());

        // The pathfinder row starts an ACTION_VIEW intent, and Up finishes About rather than
        // starting another screen.
        Nav.click(about, R.id.pathfinderLayout);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        // A help extra of 1 opens About with the gold section expanded and scrolled to.
        Intent help = new Intent(books, About.class).putExtra("com.torretec.spellbook.help", 1);
        About helped = Robolectric.buildActivity(About.class, help).setup().get();
        ShadowLooper.idleMainLooper();
        View gold = helped.findViewById(R.id.gold);
        assertEquals(View.VISIBLE, gold.findViewById(R.id.content).getVisibility());
        // The section sits below the top, so a scroll offset equal to its top shows that About
        // really scrolled; the scrolling view is the section's grandparent.
        assertTrue(gold.getTop() > 0);
        assertEquals(gold.getTop(), ((View) gold.getParent().getParent()).getScrollY());
    }

    @Test
    public void addSpellShowsItsLayout() {
        AddSpell add = Robolectric.buildActivity(AddSpell.class).setup().get();
        ViewGroup content = (ViewGroup) add.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof TextView);
    }
}
