/*
 * Maps DealRequest objects to the deal_request SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's four fields into a
 * prepared statement, and readEntity and updateEntity read them back from a cursor starting at a
 * column offset. The key is the text URI_KEY, so getKey and updateKeyAfterInsert return the
 * entity's uriKey instead of the SQLite row id. The Properties order, the CREATE TABLE column
 * order, the bind indices and the cursor offsets must stay aligned.
 */
package com.sankuai.meituan.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class DealRequestDao extends AbstractDao {

	/**
	 * Must equal the table name written literally in createTable and dropTable.
	 */
	public static final String TABLENAME = "deal_request";

	/**
	 * Ordinals 0 to 3 are the cursor offsets read below, and each ordinal plus one is the
	 * statement bind index; only UriKey is flagged as the primary key.
	 */
	public static class Properties {

		public static final Property UriKey = new Property(0, String.class, "uriKey",
				true, "URI_KEY");
		public static final Property DealIds = new Property(1, String.class, "dealIds",
				false, "DEAL_IDS");
		public static final Property Extras = new Property(2, String.class, "extras",
				false, "EXTRAS");
		public static final Property LastModified = new Property(3,
				Long.class, "lastModified", false, "LAST_MODIFIED");

	};

	/**
	 * The untyped overrides cast to DealRequest and hand off to the typed overloads, so any other
	 * entity type throws ClassCastException.
	 */
	@Override
	public Object getKey(Object entity) {
		return getKey((DealRequest) entity);
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return getKeyWithLong((DealRequest) entity, rowId);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		updateEntity(cursor, (DealRequest) entity, offset);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (DealRequest) entity);
	}

	public DealRequestDao(DaoConfig config) {
		super(config);
	}

	public DealRequestDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'deal_request' (...), so
	 * calling it on an existing table does nothing instead of failing.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'deal_request' ("
				+ "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
				"'DEAL_IDS' TEXT," + // 1: dealIds
				"'EXTRAS' TEXT," + // 2: extras
				"'LAST_MODIFIED' INTEGER);"); // 3: lastModified
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'deal_request'";
		db.execSQL(sql);
	}

	/**
	 * Bind indices are 1-based; uriKey must be non-null on insert because URI_KEY is declared NOT
	 * NULL.
	 */
	protected void bindValues(SQLiteStatement stmt, DealRequest entity) {
		// Clearing first makes a null field bind as SQL NULL instead of keeping the value left by
		// the previous entity on this reused statement.
		stmt.clearBindings();

		String uriKey = entity.getUriKey();
		if (uriKey != null) {
			stmt.bindString(1, uriKey);
		}

		String dealIds = entity.getDealIds();
		if (dealIds != null) {
			stmt.bindString(2, dealIds);
		}

		String extras = entity.getExtras();
		if (extras != null) {
			stmt.bindString(3, extras);
		}

		Long lastModified = entity.getLastModified();
		if (lastModified != null) {
			stmt.bindLong(4, lastModified);
		}
	}

	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/**
	 * Columns are read at offset plus 0 to 3, e.g. offset 4 reads columns 4 to 7 of a wider row;
	 * isNull is checked first so a NULL LAST_MODIFIED stays null instead of becoming 0.
	 */
	public DealRequest readEntity(Cursor cursor, int offset) {
		DealRequest entity = new DealRequest(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset
						+ 0), // uriKey
				cursor.isNull(offset + 1) ? null : cursor.getString(offset
						+ 1), // dealIds
				cursor.isNull(offset + 2) ? null : cursor.getString(offset
						+ 2), // extras
				cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
		);
		return entity;
	}

	/**
	 * Same mapping as readEntity, but it fills an existing instance; the untyped readEntity
	 * override calls it.
	 */
	public void updateEntity(Cursor cursor, DealRequest entity, int offset) {
		entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor
				.getString(offset + 0));
		entity.setDealIds(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.setExtras(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor
				.getLong(offset + 3));
	}

	/**
	 * rowId is ignored because the key is the uriKey text, which is already set before insert.
	 */
	protected String getKeyWithLong(DealRequest entity, long rowId) {
		return entity.getUriKey();
	}

	public String getKey(DealRequest entity) {
		if (entity != null) {
			return entity.getUriKey();
		} else {
			return null;
		}
	}

	/**
	 * Tells greenDAO that DealRequest objects can be changed through setters, as updateEntity
	 * requires.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
