/*
 * Registers one file helper with the platform backup framework, so the app's file at
 * "../databases/data" is backed up and restored under a single key. The path is relative to the
 * files directory, so it reaches the databases directory. onBackup and onRestore only log, then
 * hand over to BackupAgentHelper, which runs the registered helper.
 */
package com.torretec.spellbook;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class FileBackupAgent extends BackupAgentHelper {
	// A key to uniquely identify the set of backup data
    static final String FILE_HELPER_KEY = "the_file";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        FileBackupHelper helper =
        		new FileBackupHelper(this, "../databases/data");

        // Restore matches data to helpers by this key, so backups written under a different key
        // would not be restored to this helper.
        addHelper(FILE_HELPER_KEY, helper);
    }
    
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, 
    		ParcelFileDescriptor newState) throws IOException {
    	Log.i(Spellbook.TAG, "");
    	// The superclass call is what writes the helper's data; without it the backup would hold
    	// nothing for this file.
    	super.onBackup(oldState, data, newState);
    }
    
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, 
    		ParcelFileDescriptor newState) throws IOException {
    	Log.i(Spellbook.TAG, "Restoring data");
        super.onRestore(data, appVersionCode, newState);
    }
}
