/*
 * Maps FilterCount objects to the filterCount SQLite table through greenDAO's AbstractDao.
 * Entities go to a prepared statement in bindValues and come back from a cursor in readEntity or
 * updateEntity, with the byte array stored as a BLOB. The text KEY_ID is the primary key, so key
 * lookups return keyId and ignore any row id. The ordinals in Properties, the column order in
 * createTable, the bind indices and the cursor offsets have to match.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class FilterCountDao extends AbstractDao {

	public static final String TABLENAME = "filterCount";

	/**
	 * Ordinal n is read at cursor offset plus n and bound at statement index n plus one.
	 */
	public static class Properties {
		public static final Property KeyId = new Property(0, String.class,
				"keyId", true, "KEY_ID");
		public static final Property Data = new Property(1, byte[].class, "data",
				false, "DATA");
		public static final Property LastModified = new Property(2,
				Long.class, "lastModified", false, "LAST_MODIFIED");
	};

	/**
	 * Each untyped override casts to FilterCount and hands off to its typed overload.
	 */
	@Override
	public Object getKey(Object entity) {
		return getKey((FilterCount) entity);
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return getKeyWithLong((FilterCount) entity, rowId);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		updateEntity(cursor, (FilterCount) entity, offset);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (FilterCount) entity);
	}

	public FilterCountDao(DaoConfig config) {
		super(config);
	}

	public FilterCountDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * ifNotExists false makes a second call fail on an existing table; true turns it into a no-op.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'filterCount' ("
				+ "'KEY_ID' TEXT PRIMARY KEY NOT NULL ,"// 0: keyId
				+ "'DATA' BLOB," + // 1: data
				"'LAST_MODIFIED' INTEGER);"); // 2: lastModified
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'filterCount'";
		db.execSQL(sql);
	}

	/**
	 * After clearBindings, any null field stays unbound and is written as SQL NULL; keyId must be
	 * set since KEY_ID is NOT NULL.
	 */
	protected void bindValues(SQLiteStatement stmt, FilterCount entity) {
		stmt.clearBindings();

		String keyId = entity.getKeyId();
		if (keyId != null) {
			stmt.bindString(1, keyId);
		}

		byte[] data = entity.getData();
		if (data != null) {
			stmt.bindBlob(2, data);
		}

		Long lastModified = entity.getLastModified();
		if (lastModified != null) {
			stmt.bindLong(3, lastModified);
		}
	}

	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/**
	 * For offset 0 this reads KEY_ID, DATA and LAST_MODIFIED from columns 0, 1 and 2; a NULL DATA
	 * column yields a null array rather than an empty one.
	 */
	public FilterCount readEntity(Cursor cursor, int offset) {
		FilterCount entity = new FilterCount(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset
						+ 0), // keyId
				cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // data
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // lastModified
		);
		return entity;
	}

	/**
	 * Overwrites all three fields of an existing entity, including setting them back to null for
	 * NULL columns.
	 */
	public void updateEntity(Cursor cursor, FilterCount entity, int offset) {
		entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor
				.getString(offset + 0));
		entity.setData(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset
				+ 1));
		entity.setLastModified(cursor.isNull(offset + 2) ? null : cursor
				.getLong(offset + 2));
	}

	/**
	 * The insert row id is not used; the key is the keyId text the caller supplied.
	 */
	protected String getKeyWithLong(FilterCount entity, long rowId) {
		return entity.getKeyId();
	}

	/**
	 * Returns null for a null entity instead of throwing.
	 */
	public String getKey(FilterCount entity) {
		if (entity != null) {
			return entity.getKeyId();
		} else {
			return null;
		}
	}

	/**
	 * Tells greenDAO the entity is mutable, which updateEntity depends on.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
