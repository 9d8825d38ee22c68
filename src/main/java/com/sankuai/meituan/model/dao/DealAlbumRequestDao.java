/*
 * Maps records holding an id and a last-modified time to the two-column DEAL_ALBUM_REQUEST SQLite
 * table through greenDAO. The base AbstractDao calls the Object-typed overrides, which cast and
 * forward to the typed methods below. bindValues writes an entity into a prepared statement, and
 * readEntity and readEntityInto read a cursor row back. updateKeyAfterInsert copies the generated
 * row id into the entity, and createTable must have run before any of these reach the database.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class DealAlbumRequestDao extends AbstractDao {

    public static final String TABLENAME = "DEAL_ALBUM_REQUEST";

    @Override
    public Object getKey(Object entity) {
        // The raw AbstractDao passes entities as Object, so each bridge method casts, and passing
        // any other type throws ClassCastException.
        return this.getKey((DealAlbumRequest) entity);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DealAlbumRequest) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        this.readEntityInto(cursor, (DealAlbumRequest) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (DealAlbumRequest) entity);
    }

    public DealAlbumRequestDao(DaoConfig config) {
        super(config);
    }

    public DealAlbumRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // '_id' is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting an
        // entity with a null id makes SQLite assign a new one.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'DEAL_ALBUM_REQUEST' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_MODIFIED' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEAL_ALBUM_REQUEST'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DealAlbumRequest entity) {
        // The statement is reused between entities, so old bindings are cleared first; a null
        // field is then bound as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(2, lastModified);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 0 the id
        // is column 0 and lastModified is column 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public DealAlbumRequest readEntity(Cursor cursor, int offset) {
        DealAlbumRequest entity = new DealAlbumRequest(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // lastModified
        );
        return entity;
    }
     
    public void readEntityInto(Cursor cursor, DealAlbumRequest entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastModified(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    protected Long updateKeyAfterInsert(DealAlbumRequest entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so an entity inserted with a
        // null id leaves with, for example, id 42, and that same value becomes its key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(DealAlbumRequest entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity DealAlbumRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastModified = new Property(1, Long.class, "lastModified", false, "LAST_MODIFIED");
    }

}
