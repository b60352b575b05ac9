/*
 * Creates a new spellbook, or edits or deletes an existing one, from one layout. Whether the
 * intent carries a book id sets the mode. With an id, the title and class are loaded, and the edit
 * and delete buttons are shown in place of create. Without one, edit and delete are hidden. Each
 * button writes through SpellDbAdapter and finishes with a result for the caller: RESULT_CANCELED
 * for cancel, RESULT_OK otherwise. The spinner position maps to a stored class key through the
 * classes array.
 */
package com.torretec.spellbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torretec.spellbook.activities.SpellbookActivity;

public class CreateBook extends SpellbookActivity{

	SpellDbAdapter mDbHelper;
	private EditText title;
	String[] classes;
	private Spinner classSpinner;
	private int char_id;
	private Cursor mCharCursor;
	
	private View.OnClickListener cancelListener =
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancelled result tells BookPicker to clear its pending launch instead of
				// opening a book.
				setResult(RESULT_CANCELED, null);
       			finish();
			}};

   private View.OnClickListener createListener =
       new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   String titleText = title.getText().toString();
        	   // The spinner position indexes the key array, so position 0 stores list, which
        	   // means no class.
        	   String fave_class = classes[ classSpinner.getSelectedItemPosition() ];
        	   mDbHelper.addCharacter(titleText, fave_class );
        	   // charge, set result, finish
        	   mDbHelper.chargeGold(BookPicker.BOOK_COST);
        	   setResult(RESULT_OK, null);
       			finish();
           }};

   private View.OnClickListener editListener =
       new View.OnClickListener() {
           @Override
           public void onClick(View v) {
    		   String titleText = title.getText().toString();
        	   String fave_class = classes[ classSpinner.getSelectedItemPosition() ];
        	   // Overwrites the title and class of the book whose id came with the intent; edits
        	   // cost no gold.
        	   mDbHelper.updateCharacter(titleText,fave_class, char_id);
        	   setResult(RESULT_OK, null);
       			finish();
           }};
           
    private View.OnClickListener deleteListener =
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateBook.this);
				// With setCancelable(false), back presses and outside taps do not close the
				// dialog, so the user must pick Yes or No.
				builder.setMessage("Delete Spellbook? This action can not be undone.")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                mDbHelper.deleteCharacter(char_id);
					                Intent intent = new Intent();
					                // The caller still receives RESULT_OK; the delete extra marks
					                // the result as a deletion.
					                intent.putExtra("delete", true);
					                setResult(RESULT_OK, intent);
					                finish();
					            }
					        })
					   .setNegativeButton("No", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                 // No only closes the dialog and leaves this screen open.
					                 dialog.cancel();
					            }
					        });
	
				builder.show();
				
			   }};
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_book);
        mDbHelper = new SpellDbAdapter(this);
        mDbHelper.open();
        
        // Set window to fill the screen
        WindowManager.LayoutParams params = this.getWindow().getAttributes();  
        // Widens the window to the full screen width, overriding the width the theme would give
        // it.
        params.width = WindowManager.LayoutParams.FILL_PARENT;  
        this.getWindow().setAttributes(params);
        
        // get Text!
        title = (EditText) findViewById(R.id.editTextTitle);
        
        // initialize class list
        classes = new String[]{"list", "bard", "cleric", "druid", "paladin", "ranger", "sorcerer"};
        
        // Display names in the same order as the keys in classes; index 0 shows the none string
        // for the list key.
        String[] classNames = new String[]{
        		getString(R.string.none),
        		getString(R.string.bard),
        		getString(R.string.cleric),
        		getString(R.string.druid),
        		getString(R.string.paladin),
        		getString(R.string.ranger),
        		getString(R.string.sorcerer)
        };
        classSpinner = (Spinner) findViewById(R.id.classSpinner);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(mAdapter);
        
        // lookup the buttons
        Button cancel = (Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(cancelListener);
        Button create = (Button)findViewById(R.id.create);
        create.setOnClickListener(createListener);
        Button edit = (Button)findViewById(R.id.edit);
        edit.setOnClickListener(editListener);
        Button delete = (Button)findViewById(R.id.delete);
        delete.setOnClickListener(deleteListener);
        
        // check for a book to edit
        Bundle extras = getIntent().getExtras();
		// An id extra switches the screen into edit mode for that book.
		if (extras != null && extras.containsKey("com.torretec.spellbook.id")){
			char_id = extras.getInt("com.torretec.spellbook.id");
			Log.d(Spellbook.TAG, "Received Char: "+char_id);
			// go to database, get the contents of the book
			mCharCursor = mDbHelper.getCharacter(char_id);
			// The activity manages this cursor's lifecycle, which is why onDestroy closes only the
			// database.
			startManagingCursor(mCharCursor);
			// populate with database
			title.setText( mCharCursor.getString( mCharCursor.getColumnIndex("title") ));
	        // match the class
			String cur_class = mCharCursor.getString( mCharCursor.getColumnIndex("fave_class"));
			// Selects the spinner entry whose key matches the stored class, and setting i past the
			// end stops the loop. A class with no matching key leaves the spinner at position 0.
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].equals(cur_class)) {
					classSpinner.setSelection(i, true);
					i = classes.length;//break out of for loop
				}
			}
			// change view layout
			create.setVisibility(View.GONE);
			((TextView) findViewById(R.id.greeting)).setText(R.string.editSpellbook);
		} else {
			// Create mode hides edit and delete, since there is no book id for them to act on.
			edit.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
