package com.sankuai.meituan.model.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Table name of each model entity to its DAO class, set up once a session exists.
 */
public class DaoMap {

    private static final Map<String, Class<?>> daoByTable = new HashMap<>();

    public static synchronized void initMappings() {
        if (!daoByTable.isEmpty()) {
            return;
        }
        daoByTable.put(DealRequestDao.TABLENAME, DealRequestDao.class);
        daoByTable.put(FilterCountDao.TABLENAME, FilterCountDao.class);
        daoByTable.put(DealFiltersDao.TABLENAME, DealFiltersDao.class);
        daoByTable.put(DealPoiRelationDao.TABLENAME, DealPoiRelationDao.class);
        daoByTable.put(DealCommentStateDao.TABLENAME, DealCommentStateDao.class);
        daoByTable.put(DealAlbumRequestDao.TABLENAME, DealAlbumRequestDao.class);
    }
}
