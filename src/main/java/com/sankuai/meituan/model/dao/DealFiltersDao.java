/*
 * Persists DealFilters objects in the deal_filter SQLite table through greenDAO, keyed by the text
 * column URI_KEY rather than a numeric id. The Object-typed overrides cast and forward to the
 * typed methods. bindValues writes the four fields into a statement, readEntity and readEntityInto
 * map a cursor row back, and the key methods return uriKey. Because the key is text, the SQLite
 * row id plays no part in identifying an entity.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class DealFiltersDao extends AbstractDao {

    public static final String TABLENAME = "deal_filter";

    @Override
    public Object getKey(Object entity) {
        return this.getKey((DealFilters) entity);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DealFilters) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        this.readEntityInto(cursor, (DealFilters) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (DealFilters) entity);
    }

    public DealFiltersDao(DaoConfig config) {
        super(config);
    }

    public DealFiltersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'deal_filter' (" +
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'URI' TEXT," + // 1: uri
                "'DATA' BLOB," + // 2: data
                "'LAST_MODIFIED' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'deal_filter'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DealFilters entity) {
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        if (uriKey != null) {
            stmt.bindString(1, uriKey);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }

        byte[] data = entity.getData();
        if (data != null) {
            // A null data array leaves DATA as NULL, and readEntity then returns null for it
            // rather than an empty array.
            stmt.bindBlob(3, data);
        }

        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(4, lastModified);
        }
    }

    public String readKey(Cursor cursor, int offset) {
        // Returns the text key from the first column of this entity's slice of the cursor, or null
        // when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    public DealFilters readEntity(Cursor cursor, int offset) {
        DealFilters entity = new DealFilters(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
                cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // data
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }

    public void readEntityInto(Cursor cursor, DealFilters entity, int offset) {
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    protected String updateKeyAfterInsert(DealFilters entity, long rowId) {
        // The row id is ignored because the caller chose the key before the insert, so the
        // existing uriKey is returned unchanged.
        return entity.getUriKey();
    }

    public String getKey(DealFilters entity) {
        if (entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write refreshed values back into an existing
        // DealFilters through readEntityInto.
        return true;
    }

    /**
     * Properties of entity DealFilters.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
        /**
         * The byte[] property backs the BLOB column, and its ordinal 2 matches the cursor offset
         * readEntity uses for data.
         */
        public final static Property Data = new Property(2, byte[].class, "data", false, "DATA");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    }

}
