/*
 * Shows the about screen: five collapsible sections, each a title and body text taken from string
 * resources, plus a tappable panel that opens a store listing. Each section is an AboutView
 * inflated from the layout. onCreate fills each one through setupAboutView, which collapses it and
 * makes a tap toggle it. When the launching intent carries the help key, the gold section is
 * expanded and a posted task scrolls the enclosing ScrollView to it once layout has run. The
 * action bar's home button closes the screen.
 */
package com.torretec.spellbook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.torretec.spellbook.activities.SpellbookActivity;

public class About extends SpellbookActivity {
	
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	
		LinearLayout pathfinderLayout = ((LinearLayout)findViewById(R.id.pathfinderLayout));
		pathfinderLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the listing with ACTION_VIEW, so whichever installed app handles that URI
				// shows it.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.torretec.spellbookpf"));
				startActivity(marketIntent);
			}
		});
		
		// These calls must follow setContentView, because setupAboutView finds each section by id
		// in the inflated layout and casts it to AboutView.
		setupAboutView(R.id.description, R.string.aboutTextTitle, R.string.aboutText);
		setupAboutView(R.id.faq, R.string.faqTitle, R.string.faq);
		setupAboutView(R.id.versions, R.string.aboutVersionsTitle, R.string.aboutVersions);
		setupAboutView(R.id.gold, R.string.aboutGoldTitle, R.string.aboutGold);
		setupAboutView(R.id.license, R.string.aboutLicenseTitle, R.string.aboutLicense);
		
		Bundle extras = getIntent().getExtras();
		// The gold section is expanded and scrolled to whenever the help key is present.
		if (extras != null && extras.containsKey("com.torretec.spellbook.help")){
			final int help_id = extras.getInt("com.torretec.spellbook.help");
			Log.d(Spellbook.TAG, "Requested help. Focusing view "+help_id);
			final AboutView help = (AboutView) findViewById(R.id.gold);
			// setupAboutView has just collapsed every section, so this toggle expands the gold
			// section and starts the arrow's expand rotation.
			help.toggleExpanded();
			
			// The scroll is posted rather than run now because getTop only holds the section's
			// real position after the layout pass queued behind onCreate.
			help.post(new Runnable(){
				@Override
				public void run() {
					help.focus();
				}
			});
		}
		
		getSupportActionBar().setSubtitle(R.string.aboutBlurb);
	}

	/**
	 * Every section starts collapsed here, whatever the layout declares, and a tap anywhere on it
	 * toggles the body.
	 */
	private void setupAboutView(int viewId, int titleId, int textId) {
		final AboutView aboutText = (AboutView) findViewById(viewId);
		aboutText.setTitle( getString(titleId) );
		aboutText.setDialogue( getString(textId) );
		aboutText.setExpanded(false);
		aboutText.setOnClickListener( getAboutListener(aboutText) );
	}
	
	View.OnClickListener getClickListener(final TextView mView) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				switchVisibility(mView);
			}
		};
	}
	
	View.OnClickListener getAboutListener(final AboutView mView) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				mView.toggleExpanded();
			}
		};
	}
	
	/**
	 * Flips a view between VISIBLE and GONE; a view that is INVISIBLE counts as shown and becomes
	 * GONE.
	 */
	protected void switchVisibility(TextView v) {
		if (v.getVisibility() == View.GONE){
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A section row with a title, a body shown only while EXPANDED is true, and an arrow image
	 * that rotates on each toggle. setExpanded keeps the flag and the body's visibility in step.
	 */
	private static class AboutView extends RelativeLayout {

		private TextView mTitle;
		private TextView mDialogue;
		private boolean EXPANDED;
		Animation expandAnimation;
		Animation collapseAnimation;
		ImageView mExpand;

		public AboutView(Context context, String title, String dialogue,
				boolean expanded) {
			super(context);
			inflate(context, R.layout.about_view, this);
			mTitle = (TextView) findViewById(R.id.title);
			mTitle.setText(title);
			mDialogue = (TextView) findViewById(R.id.content);
			mDialogue.setText(dialogue);
			mDialogue.setVisibility(expanded ? View.VISIBLE : View.GONE);
			EXPANDED = expanded;

			// Both animations pivot on the arrow's centre and use fillAfter, so the arrow stays at
			// its end angle instead of snapping back.
			expandAnimation = new RotateAnimation(0, 90,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			expandAnimation.setDuration(300);
			expandAnimation.setFillAfter(true);

			collapseAnimation = new RotateAnimation(450, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			collapseAnimation.setDuration(300);
			collapseAnimation.setFillAfter(true);
			mExpand = (ImageView) findViewById(R.id.expand);
		}

		public void focus() {
			this.requestLayout();
			// This assumes the section sits in a layout that is itself the ScrollView's child, and
			// the cast throws otherwise. getTop is measured within that inner layout, which is the
			// content the ScrollView scrolls, so scrolling to it brings the section's top into
			// view.
			ScrollView parent = (ScrollView) getParent().getParent();//extra parent for linear layout
			int childtop = getTop();
			Log.d(Spellbook.TAG, "view top is "+childtop);
			parent.scrollTo(0, childtop);
		}
		
		/**
		 * Used when the section is inflated from XML. Title and body stay empty until setTitle and
		 * setDialogue are called, and EXPANDED starts false.
		 */
		public AboutView(Context context, AttributeSet attrs) {
			super(context, attrs);
			inflate(context, R.layout.about_view, this);
			mTitle = (TextView) findViewById(R.id.title);
			mDialogue = (TextView) findViewById(R.id.content);

			expandAnimation = new RotateAnimation(0, 90,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			expandAnimation.setDuration(300);
			expandAnimation.setFillAfter(true);

			collapseAnimation = new RotateAnimation(450, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			collapseAnimation.setDuration(300);
			collapseAnimation.setFillAfter(true);
			mExpand = (ImageView) findViewById(R.id.expand);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setDialogue(String words) {
			mDialogue.setText(words);
		}

		/**
		 * Changes state without animating the arrow; toggleExpanded is the path that also
		 * animates.
		 */
		public void setExpanded(boolean expanded) {
			EXPANDED = expanded;
			mDialogue.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}

		/**
		 * Flips the flag and applies the matching visibility, then rotates the arrow: the expand
		 * animation when opening, the collapse animation when closing.
		 */
		public void toggleExpanded() {
			EXPANDED = !EXPANDED;
			setExpanded(EXPANDED);
			if (EXPANDED) {
				mExpand.startAnimation(expandAnimation);
			} else {
				mExpand.startAnimation(collapseAnimation);
			}
		}
	}
}
