package com.sankuai.meituan.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry to the model database: creates its tables and opens sessions over the DAOs below.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates all tables of the model.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DealRequestDao.createTable(db, ifNotExists);
        FilterCountDao.createTable(db, ifNotExists);
        DealFiltersDao.createTable(db, ifNotExists);
        DealPoiRelationDao.createTable(db, ifNotExists);
        DealCommentStateDao.createTable(db, ifNotExists);
        DealAlbumRequestDao.createTable(db, ifNotExists);
    }

    /**
     * Drops all tables of the model.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DealRequestDao.dropTable(db, ifExists);
        FilterCountDao.dropTable(db, ifExists);
        DealFiltersDao.dropTable(db, ifExists);
        DealPoiRelationDao.dropTable(db, ifExists);
        DealCommentStateDao.dropTable(db, ifExists);
        DealAlbumRequestDao.dropTable(db, ifExists);
    }

    @SuppressWarnings("unchecked")
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass((Class) DealRequestDao.class);
        registerDaoClass((Class) FilterCountDao.class);
        registerDaoClass((Class) DealFiltersDao.class);
        registerDaoClass((Class) DealPoiRelationDao.class);
        registerDaoClass((Class) DealCommentStateDao.class);
        registerDaoClass((Class) DealAlbumRequestDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
