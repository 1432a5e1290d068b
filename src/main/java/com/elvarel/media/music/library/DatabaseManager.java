/*
 * Lazily created singleton that owns the app's greenDAO connection. init first calls release to
 * drop any earlier connection, then opens a writable database named local-music-db, starts a
 * DaoSession on it and wraps that session in a GreenDAOHelper. getDaoHelper returns null until
 * init has run and again after release.
 */
package com.elvarel.media.music.library;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.DaoMaster;
import com.elvarel.media.music.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

    private static DatabaseManager instance;

    private Context context;
    private Database database;
    private DaoSession session;
    private GreenDAOHelper daoHelper;
    private DatabaseUpgradeHelper openHelper;

    public static DatabaseManager getInstance() {
        if (instance == null)
            instance = new DatabaseManager();
        return instance;
    }

    public void init(Context context) {
        // Releasing first means a repeated init closes the previous helper, session and database
        // before new ones replace them.
        release();
        this.context = context;
        // The application context is handed on, so the helper does not keep the caller's Activity
        // alive.
        openHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        database = openHelper.getWritableDb();
        session = new DaoMaster(database).newSession();
        daoHelper = new GreenDAOHelper(context.getApplicationContext(), session);
    }

    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }

    public void release() {
        // context serves as the initialized marker: calling release before init, or a second time,
        // does nothing.
        if (context != null) {
            context = null;
            if (openHelper != null) {
                openHelper.close();
                openHelper = null;
            }
            if (session != null) {
                session.clear();
                session = null;
            }
            if (database != null) {
                database.close();
                database = null;
            }
            daoHelper = null;
        }
    }
}
