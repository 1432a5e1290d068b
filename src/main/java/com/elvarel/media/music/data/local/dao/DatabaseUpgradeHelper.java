package com.elvarel.media.music.data.local.dao;

import android.content.Context;

import com.elvarel.media.music.data.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the library database. An upgrade adds the tables a newer schema brings and keeps the rows
 * already stored, so playlists and favorites survive it.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
