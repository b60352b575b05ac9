/*
 * Shows one spell for the current character. It works out the spell's name from a viewed link,
 * from a SpellName extra, or otherwise from a SpellId looked up in the content provider. It loads
 * the description from a string resource named after the spell, and loads the character's favorite
 * flag and note from SpellDbAdapter. The spell name and mCharacter together key every favorite and
 * note read or write. The favorite flag drives both the star item in the options menu and the
 * sliding bookmark image, and onResume, the menu handler and the bookmark listener keep the two in
 * step. The note is written back in onStop, and every change to favorites or notes notifies
 * MyBackupManager.
 */
package com.torretec.spellbook;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class SpellView extends SpellbookActivity
{
    private static final String TAG = Spellbook.TAG;

	private String spell;
	private EditText noteView;
	private Cursor mSpellCursor;
	private SpellDbAdapter mDbHelper;
  private int mCharacter;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
  private MyBackupManager mBackupManager;
  private ImageView bookmark;
  private String CLASS;
  String UP;
  private int favorite;
  String noteText;

  /**
   * Looks up a string resource by name in this package and passes the id it finds straight to
   * getText, so a string resource with exactly that name must exist.
   */
  private CharSequence getStringResourceByName(String aString) {
      String packageName = "com.torretec.spellbook";
      int resId = getResources().getIdentifier(aString, "string", packageName);
      return getText(resId);
  }

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.spell_view);
      // Keeps the soft keyboard closed on entry even though the note field below is editable.
      getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
      Log.v(TAG, "Starting Spellview");

      mBackupManager = new MyBackupManager(this);

      mDbHelper = new SpellDbAdapter(this);
        mDbHelper.open();
        long spellid;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The spell is identified in one of three ways: by a viewed link, by a SpellName extra, or
        // otherwise by a SpellId extra resolved through the content provider.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) { 
            Log.v(TAG, "Received spell from link."); 
            Uri data = intent.getData();
            Log.v(TAG, "Looking at URI: "+data.toString()); 
            // The part after the scheme starts with two slashes, which substring(2) drops. The
            // doubled markers "++" and "--" are replaced before the single ones, so "++" becomes a
            // slash rather than two spaces. For example, "//Cure+Light+Wounds++Mass" gives "Cure
            // Light Wounds/Mass". A "--" becomes a comma, and a lone "-" becomes the fixed
            // character sequence in the last replace.
            spell = data.getSchemeSpecificPart().substring(2).
                replace("++", "/").replace("+", " ").
                replace("--", ",").replace("-", "\u00e2\u20ac\u2122");
            Log.v(TAG, "Received spell from link: "+spell); 
            mSpellCursor = mDbHelper.fetchSpell(spell);
            startManagingCursor(mSpellCursor);
        } else
        if (extras.containsKey("com.torretec.spellbook.SpellName")){
            spell = extras.getString("com.torretec.spellbook.SpellName");
            Log.v(TAG, "Received SpellName: "+spell); 
            mSpellCursor = mDbHelper.fetchSpell(spell);
            startManagingCursor(mSpellCursor);
        } else {
            spellid = extras.getLong("com.torretec.spellbook.SpellId");

            // Builds the spell/<id> URI under the provider's content URI and reads the spell's
            // name from the "spell" column of the result.
            Uri base = Uri.withAppendedPath(SpellProvider.CONTENT_URI, "spell");

            Uri spellUri = ContentUris.withAppendedId(base, spellid);

            Log.d(TAG, "Running managed query");
            mSpellCursor = managedQuery(spellUri, null, null, null, null);
						spell = mSpellCursor.getString(mSpellCursor.getColumnIndex("spell"));
        }
        if (extras != null && extras.containsKey("com.torretec.spellbook.up")){
            UP = extras.getString("com.torretec.spellbook.up");
        }
        if (extras != null && extras.containsKey("com.torretec.spellbook.ClassName")){
            CLASS = extras.getString("com.torretec.spellbook.ClassName");
        }

        Log.v(TAG, "Looking at spell: "+spell);
        // Removes everything except ASCII letters and digits to form the resource name, so "Cure
        // Light Wounds, Mass" looks up the resource CureLightWoundsMass.
        String resourcename = spell.replaceAll("[^a-zA-Z0-9]","");

        String chartitle = mDbHelper.getCurrentCharTitle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(chartitle);
        actionBar.setTitle(spell);

        CharSequence spell_description = getStringResourceByName(resourcename);

        // The offsets are vertical pixels: the bookmark rests at -200 when hidden and at -50 when
        // shown. Because fillAfter is set, the view stays at each animation's end position after
        // it finishes.
        int top = -200;
        int bottom = -50;
        showAnimation = new TranslateAnimation(0, 0, top, bottom);
        showAnimation.setDuration(300);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setFillAfter(true);

        hideAnimation = new TranslateAnimation(0, 0, bottom, top);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);

        bookmark = ((ImageView) findViewById(R.id.bookmark));
        // A zero-length animation parks the still-invisible bookmark at the hidden offset, so the
        // first show animation starts from there.
        TranslateAnimation offset = new TranslateAnimation(0, 0, top, top);
        offset.setDuration(0);
        offset.setFillAfter(true);
        bookmark.setVisibility(View.INVISIBLE);
        bookmark.startAnimation(offset);
        bookmark.setOnClickListener(bookmarkListener);

        // Whichever branch ran above, the cursor is fetched again here by name and handed to the
        // activity to manage.
        mSpellCursor = mDbHelper.fetchSpell(spell);
        startManagingCursor(mSpellCursor);
        mCharacter = mDbHelper.getCurrentChar();
        // A favorite value of 0 means "not a favorite". The menu is rebuilt right away so its star
        // item matches the loaded value.
        favorite = mDbHelper.isFavorite(spell, mCharacter);
        Log.w(TAG, "Is this spell a favorite? "+favorite);
        supportInvalidateOptionsMenu();

        TextView description = (TextView) findViewById(R.id.spell_description);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(spell_description);

        noteView = (EditText) findViewById(R.id.spell_note);
        // The note as loaded, then as last saved, is kept so that onStop can tell whether it was
        // edited.
        noteText = mDbHelper.getNote(spell, mCharacter);
        noteView.setText(noteText);
    }

    @Override
    public void onResume() {
      super.onResume();
      // onResume runs after onCreate and on every return to this screen, so a favorite's bookmark
      // slides in again each time. A non-favorite's bookmark stays invisible and cannot be tapped.
      if (favorite > 0) { 
        bookmark.setVisibility(View.VISIBLE);
        bookmark.startAnimation(showAnimation);
        bookmark.setClickable(true);
      }else {
        bookmark.setClickable(false);
      }
    }

    @Override
      public void onStop() {
        super.onStop();
        String note = noteView.getText().toString();

        // Writes only when the text differs from the last loaded or saved note. Clearing the field
        // deletes the stored note instead of saving an empty one.
        if (!note.equals(noteText)) {
          if (note.length() == 0 ) {
              mDbHelper.removeNote(spell, mCharacter);
          } else {
              mDbHelper.addNote(note, spell, mCharacter);
          }
          mBackupManager.dataChanged();
          // Updating noteText stops the next onStop from writing the same note again.
          noteText = note;
      }


 	  }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter opened in onCreate stays open for the whole life of the activity and is
        // closed only here.
        mDbHelper.close();
    }

    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Item ids 1, 2 and 3 are matched in onOptionsItemSelected. Only one of items 2 and 3
            // is added, chosen by the current favorite flag.
            menu.add(Menu.NONE, 1, 0, "Search")
                .setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (favorite == 0){
              Log.d(TAG, "MENU not favorite");
              menu.add(Menu.NONE, 3, 0, "Add to My Spells")
                .setIcon(android.R.drawable.btn_star_big_off)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
              Log.d(TAG, "MENU is favorite");
              menu.add(Menu.NONE, 2, 0, "Remove from My Spells")
                .setIcon(android.R.drawable.btn_star_big_on)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return super.onCreateOptionsMenu(menu);
        }

  @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean result;

            // Items 2 and 3 each update the database, the flag, the menu, the bookmark and the
            // backup notice together, so the star and the bookmark never disagree.
            switch(item.getItemId()) {
                case 1:
                    onSearchRequested();
                    result = true;
                    break;
                case 2:
                    Log.d(TAG, "remove favorite");
                    mDbHelper.removeFavorite(spell, mCharacter);
                    favorite=0;
                    supportInvalidateOptionsMenu();
                    bookmark.startAnimation(hideAnimation);
                    bookmark.setClickable(false);
                    mBackupManager.dataChanged();
                    result = true;
                    break;
                case 3:
                    Log.d(TAG, "add favorite");
                    mDbHelper.addFavorite(spell, mCharacter);
                    favorite=1;
                    supportInvalidateOptionsMenu();
                    // Showing sets the bookmark visible. Hiding just slides it back to the hidden
                    // offset.
                    bookmark.setVisibility(View.VISIBLE);
                    bookmark.startAnimation(showAnimation);
                    bookmark.setClickable(true);
                    mBackupManager.dataChanged();
                    result = true;
                    break;
                // The home button simply finishes this activity.
                case android.R.id.home:
                    finish();
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
            }

            return result;

        }

    /**
     * Tapping the bookmark does the same as the "Remove from My Spells" item. The bookmark can
     * only be tapped while the spell is a favorite.
     */
    private View.OnClickListener bookmarkListener= new View.OnClickListener() {
        public void onClick(View v) {
            Log.d(TAG, "remove favorite "+v.isClickable());
            mDbHelper.removeFavorite(spell, mCharacter);
            favorite=0;
            supportInvalidateOptionsMenu();
            bookmark.startAnimation(hideAnimation);
            bookmark.setClickable(false);
            mBackupManager.dataChanged();
        }
    } ;

}
