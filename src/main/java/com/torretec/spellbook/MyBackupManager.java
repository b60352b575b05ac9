/*
 * Keeps a context so callers can tell the platform BackupManager that backup data has changed.
 */
package com.torretec.spellbook;

import android.app.backup.BackupManager;
import android.content.Context;

public class MyBackupManager {

	Context mContext;
	
	private static boolean doBackup = false;
	
	public MyBackupManager(Context context) {
		mContext = context;
	}
	
	public void dataChanged() {
		new BackupManager(mContext).dataChanged();
	}
	
}
