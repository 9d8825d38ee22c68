package com.sankuai.meituan.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the model database, holding a DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dealRequestDaoConfig;
    private final DaoConfig filterCountDaoConfig;
    private final DaoConfig dealFiltersDaoConfig;
    private final DaoConfig dealPoiRelationDaoConfig;
    private final DaoConfig dealCommentStateDaoConfig;
    private final DaoConfig dealAlbumRequestDaoConfig;

    private final DealRequestDao dealRequestDao;
    private final FilterCountDao filterCountDao;
    private final DealFiltersDao dealFiltersDao;
    private final DealPoiRelationDao dealPoiRelationDao;
    private final DealCommentStateDao dealCommentStateDao;
    private final DealAlbumRequestDao dealAlbumRequestDao;

    @SuppressWarnings("unchecked")
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        dealRequestDaoConfig = daoConfigMap.get(DealRequestDao.class).clone();
        dealRequestDaoConfig.initIdentityScope(type);
        filterCountDaoConfig = daoConfigMap.get(FilterCountDao.class).clone();
        filterCountDaoConfig.initIdentityScope(type);
        dealFiltersDaoConfig = daoConfigMap.get(DealFiltersDao.class).clone();
        dealFiltersDaoConfig.initIdentityScope(type);
        dealPoiRelationDaoConfig = daoConfigMap.get(DealPoiRelationDao.class).clone();
        dealPoiRelationDaoConfig.initIdentityScope(type);
        dealCommentStateDaoConfig = daoConfigMap.get(DealCommentStateDao.class).clone();
        dealCommentStateDaoConfig.initIdentityScope(type);
        dealAlbumRequestDaoConfig = daoConfigMap.get(DealAlbumRequestDao.class).clone();
        dealAlbumRequestDaoConfig.initIdentityScope(type);

        dealRequestDao = new DealRequestDao(dealRequestDaoConfig, this);
        filterCountDao = new FilterCountDao(filterCountDaoConfig, this);
        dealFiltersDao = new DealFiltersDao(dealFiltersDaoConfig, this);
        dealPoiRelationDao = new DealPoiRelationDao(dealPoiRelationDaoConfig, this);
        dealCommentStateDao = new DealCommentStateDao(dealCommentStateDaoConfig, this);
        dealAlbumRequestDao = new DealAlbumRequestDao(dealAlbumRequestDaoConfig, this);

        registerDao(DealRequest.class, dealRequestDao);
        registerDao(FilterCount.class, filterCountDao);
        registerDao(DealFilters.class, dealFiltersDao);
        registerDao(DealPoiRelation.class, dealPoiRelationDao);
        registerDao(DealCommentState.class, dealCommentStateDao);
        registerDao(DealAlbumRequest.class, dealAlbumRequestDao);
    }
}
