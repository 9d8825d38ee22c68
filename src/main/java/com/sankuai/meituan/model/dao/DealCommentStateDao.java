/*
 * Stores DealCommentState objects in the deal_comment_state SQLite table via greenDAO, one row per
 * did with two counts, a last-modified time and a guide string. The Object-typed overrides cast
 * and forward to the typed methods. bindValues fills an insert or update statement from the
 * getters, readEntity builds a new object from a cursor row, readEntityInto refills an existing
 * one, and updateKeyAfterInsert stores the assigned row id as did. Four orders must stay in step:
 * the column order in createTable, the statement parameter numbers minus one, the cursor offsets
 * and the Properties ordinals.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class DealCommentStateDao extends AbstractDao {

    public static final String TABLENAME = "deal_comment_state";

    @Override
    public Object getKey(Object entity) {
        return this.getKey((DealCommentState) entity);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DealCommentState) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        this.readEntityInto(cursor, (DealCommentState) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (DealCommentState) entity);
    }

    public DealCommentStateDao(DaoConfig config) {
        super(config);
    }

    public DealCommentStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DID is INTEGER PRIMARY KEY and so is the SQLite rowid; inserting with a null did makes
        // SQLite pick one, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'deal_comment_state' (" +
                "'DID' INTEGER PRIMARY KEY ," + // 0: did
                "'COUNT' INTEGER," + // 1: count
                "'COUNT_WITH_PIC' INTEGER," + // 2: countWithPic
                "'LAST_MODIFIED' INTEGER," + // 3: lastModified
                "'GUIDE' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'deal_comment_state'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DealCommentState entity) {
        // Clearing first means each null field below is bound as NULL rather than inheriting a
        // value from the previously bound entity.
        stmt.clearBindings();

        Long did = entity.getDid();
        if (did != null) {
            stmt.bindLong(1, did);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer count widens to long for binding; values written here fit an int, and
            // readEntity reads them back with getInt.
            stmt.bindLong(2, count);
        }

        Integer countWithPic = entity.getCountWithPic();
        if (countWithPic != null) {
            stmt.bindLong(3, countWithPic);
        }

        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(4, lastModified);
        }

        String guide = entity.getGuide();
        if (guide != null) {
            stmt.bindString(5, guide);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public DealCommentState readEntity(Cursor cursor, int offset) {
        // Each column reads as null when it holds SQL NULL, so a row with only DID set yields an
        // object whose other four fields are null rather than zero.
        DealCommentState entity = new DealCommentState(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // did
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // count
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // countWithPic
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastModified
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // guide
        );
        return entity;
    }

    public void readEntityInto(Cursor cursor, DealCommentState entity, int offset) {
        entity.setDid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCountWithPic(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGuide(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    protected Long updateKeyAfterInsert(DealCommentState entity, long rowId) {
        entity.setDid(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    public Long getKey(DealCommentState entity) {
        if (entity != null) {
            return entity.getDid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write keys and refreshed column values back into
        // existing entity objects.
        return true;
    }

    /**
     * Properties of entity DealCommentState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the column order in createTable, and only Did is flagged as the
         * primary key.
         */
        public final static Property Did = new Property(0, Long.class, "did", true, "DID");
        public final static Property Count = new Property(1, Integer.class, "count", false, "COUNT");
        public final static Property CountWithPic = new Property(2, Integer.class, "countWithPic", false, "COUNT_WITH_PIC");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property Guide = new Property(4, String.class, "guide", false, "GUIDE");
    }

}
