/*
 * Builds one DAO per entity for a single session, each over its own copy of the master's config
 * with an identity scope of the requested type. The DAOs are then registered by entity class so
 * the session's generic calls reach the right table. clear drops the cached entities of all four
 * scopes at once.
 */
package com.elvarel.media.music.data.models;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig folderDaoConfig;
    private final DaoConfig joinSongWithPlayListDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig songDaoConfig;

    private final FolderDao folderDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final PlaylistDao playlistDao;
    private final SongDao songDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity cache per session, so two sessions from one master do not
        // share cached entities. A DAO class missing from the map makes get return null and this
        // line throw.
        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).clone();
        joinSongWithPlayListDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        // The Folder and Playlist DAOs keep this session and attach it to the entities they load,
        // which lets their lazy song lists resolve.
        folderDao = new FolderDao(folderDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);

        registerDao(Folder.class, folderDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Song.class, songDao);
    }

    /**
     * Later loads read rows afresh; objects already handed out keep their field values.
     */
    public void clear() {
        folderDaoConfig.clearIdentityScope();
        joinSongWithPlayListDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        songDaoConfig.clearIdentityScope();
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }
}
