/*
 * Persists DealPoiRelation links in the deal_poi_relation SQLite table through greenDAO, keyed by
 * the text column KEY, and looks up all links for a given deal. The Object-typed overrides cast
 * and forward to typed methods that bind an entity to a statement and read cursor rows back.
 * queryByDealId keeps one built Query in a field and reuses it on later calls, changing only its
 * parameter.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DealPoiRelationDao extends AbstractDao {

    public static final String TABLENAME = "deal_poi_relation";

    @Override
    public Object getKey(Object entity) {
        return this.getKey((DealPoiRelation) entity);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DealPoiRelation) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        this.readEntityInto(cursor, (DealPoiRelation) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (DealPoiRelation) entity);
    }

    public DealPoiRelationDao(DaoConfig config) {
        super(config);
    }

    public DealPoiRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'deal_poi_relation' (" +
                "'KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "'POI_ID' INTEGER," + // 1: poiId
                "'DEAL_ID' INTEGER NOT NULL );");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'deal_poi_relation'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DealPoiRelation entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
        // dealId is a primitive, so it is bound without a null check, and an entity that was never
        // given a deal id is stored with 0.
        stmt.bindLong(3, entity.getDealId());
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    public DealPoiRelation readEntity(Cursor cursor, int offset) {
        DealPoiRelation entity = new DealPoiRelation(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
                cursor.getLong(offset + 2) // dealId
        );
        return entity;
    }

    public void readEntityInto(Cursor cursor, DealPoiRelation entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDealId(cursor.getLong(offset + 2));
    }

    protected String updateKeyAfterInsert(DealPoiRelation entity, long rowId) {
        // The key is a string the caller chooses, so the row id from the insert is ignored and the
        // existing key is returned.
        return entity.getKey();
    }

    public String getKey(DealPoiRelation entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity DealPoiRelation.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "POI_ID");
        /**
         * long.class, not Long.class, reflects the primitive field behind this non-null column.
         */
        public final static Property DealId = new Property(2, long.class, "dealId", false, "DEAL_ID");
    }


    /**
     * Built on the first queryByDealId call and reused afterwards; it stays null until then.
     */
    private Query<DealPoiRelation> deal_RelationsQuery;

    /**
     * The method is synchronized because callers share the single cached query and its parameter;
     * without it, two threads could swap dealIds between setParameter and list. For example, the
     * first call with 5 builds WHERE DEAL_ID = 5, and a later call with 9 sets parameter 0 to 9 on
     * the same query before listing.
     */
    public synchronized List<DealPoiRelation> queryByDealId(long dealId) {
        if (deal_RelationsQuery == null) {
            QueryBuilder<DealPoiRelation> queryBuilder = this.queryBuilder();
            queryBuilder.where(Properties.DealId.eq(dealId));
            deal_RelationsQuery = queryBuilder.build();
        } else {
            // the built query is cached; only its deal id parameter is replaced
            deal_RelationsQuery.setParameter(0, dealId);
        }
        return deal_RelationsQuery.list();
    }
}
