/*
 * Opening screen. It shows the intro dialog once per alert version, then fills the window with a
 * blank text view whose touch opens BookPicker. The alert version is stored through
 * SpellDbAdapter, which is opened in onCreate and closed in onDestroy. The menu's welcome item
 * shows the same dialog again.
 */
package com.torretec.spellbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class Spellbook extends SpellbookActivity implements View.OnTouchListener {

  /**
   * Shared log tag, also used by SpellView and SpellsAz.
   */
  public static String TAG = "SpellBook";
  public static final String ANALYTICS_TAG = "YOUR_ANALYTICS_ID";
  private SpellDbAdapter mDbHelper;

  @Override
  protected Dialog onCreateDialog(int id) {
    // Every dialog id gets the same intro dialog. The OK button only dismisses it; the other
    // button opens a market search for the publisher's apps.
    return new AlertDialog.Builder(this)
      .setTitle(R.string.alert_dialog_intro_title)
      .setMessage(R.string.alert_dialog_intro_msg)
      .setNegativeButton(R.string.alert_dialog_ok,
                         new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton) {
                           }
                         })
       .setPositiveButton(R.string.alert_dialog_market,
                         new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton) {
                             Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Example Publisher\""));
                             startActivity(marketIntent);
                           }      
                         })
       .create();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mDbHelper = new SpellDbAdapter(this);
    mDbHelper.open();

    // TO SHOW UPDATE ALERTS
    versionDialog(8);

    // A bare text view fills the screen only so that touches can be caught.
    TextView tv = new TextView(this);
    setContentView(tv);
    tv.setOnTouchListener(this);

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mDbHelper.close();
  }

  /**
   * Shows the dialog when i is above the stored alert version, then stores i in that same row.
   * With a stored 7 and an i of 8, the dialog appears once and later launches skip it. The cursor
   * is closed afterwards either way.
   */
  private void versionDialog(int i) {
    Cursor alert = mDbHelper.getAlert();
    int alertVersion=alert.getInt(alert.getColumnIndex("alert"));
    if (i > alertVersion) {
      showDialog(0);
      mDbHelper.updateAlert(alert.getInt(alert.getColumnIndex("_id")), i);
    }
    alert.close();
  }       


  /**
   * Only a press starts BookPicker, and it starts a new activity each time. Returning true
   * consumes every touch event, including moves and releases.
   */
  public boolean onTouch(View v, MotionEvent event) {
    int actionPerformed = event.getAction();

    switch (actionPerformed) {
      case MotionEvent.ACTION_DOWN:
        Intent myIntent = new Intent();
        myIntent.setClassName("com.torretec.spellbook", "com.torretec.spellbook.BookPicker");
        startActivity(myIntent);
    }

    return true;
  }

    @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.spellbook_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;

    switch (item.getItemId()) {
      // The welcome item reopens the intro dialog without changing the stored alert version.
      case R.id.welcome:
        showDialog(0);
        result=true;
        break;

      default: 
        result = super.onOptionsItemSelected(item);
    }
    return result ;
  }


}

// vim: tabstop=8 expandtab shiftwidth=4 shiftround smarttab
// vim: filetype=java:et:sw=4:ts=8
