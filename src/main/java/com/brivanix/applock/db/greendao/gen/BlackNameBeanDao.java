/*
 * Maps BlackNameBean objects to rows of the BLACK_NAME_BEAN SQLite table for greenDAO's
 * AbstractDao, which drives inserts, updates and loads through these hooks. Properties fixes each
 * field's ordinal and column name, and createTable lays the columns out in the same order.
 * bindValues fills statement parameter ordinal + 1, and readEntity reads cursor column offset +
 * ordinal, so all four must change together. The key is the nullable _id, assigned by SQLite on
 * insert and copied back into the entity.
 */
package com.brivanix.applock.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import app.applock.util.BlackNameBean;
import app.applock.util.BlackNameDaoSession;

/**
 * DAO for table "BLACK_NAME_BEAN", in the form greenDAO 3 generates from BlackNameBean.
 */
public class BlackNameBeanDao extends AbstractDao<BlackNameBean, Long> {

    public static final String TABLENAME = "BLACK_NAME_BEAN";

    /**
     * Properties of entity BlackNameBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. Id
         * alone is the key and maps to the Android-style _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class rather than Long: createdTime can't be null, matching its NOT NULL column.
         */
        public final static Property CreatedTime = new Property(1, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property NormalizedNumber = new Property(4, String.class, "normalizedNumber", false, "NORMALIZED_NUMBER");
        public final static Property Label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Note = new Property(7, String.class, "note", false, "NOTE");
    }


    public BlackNameBeanDao(DaoConfig config) {
        super(config);
    }

    public BlackNameBeanDao(DaoConfig config, BlackNameDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call harmless on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BLACK_NAME_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATED_TIME\" INTEGER NOT NULL ," + // 1: createdTime
                "\"NAME\" TEXT," + // 2: name
                "\"NUMBER\" TEXT," + // 3: number
                "\"NORMALIZED_NUMBER\" TEXT," + // 4: normalizedNumber
                "\"LABEL\" TEXT," + // 5: label
                "\"TYPE\" TEXT," + // 6: type
                "\"NOTE\" TEXT);"); // 7: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLACK_NAME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlackNameBean entity) {
        // Statements are reused and null fields below are skipped, not bound; clearing first makes
        // a skipped slot go in as NULL instead of the previous row's value.
        stmt.clearBindings();

        Long id = entity.getPrimaryKey();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next id. E.g. id null,
        // createdTime 1000, name "A", the rest null binds (NULL, 1000, 'A', NULL, NULL, NULL,
        // NULL, NULL).
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since a primitive long has no null case.
        stmt.bindLong(2, entity.getCreatedTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        String normalizedNumber = entity.getNormalizedNumber();
        if (normalizedNumber != null) {
            stmt.bindString(5, normalizedNumber);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(8, note);
        }
    }

    /** The same bindings, through greenDAO's wrapper of a plain SQLiteStatement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlackNameBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity start partway into a row, such as in joined queries; column
        // offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BlackNameBean readEntity(Cursor cursor, int offset) {
        // Cursor columns follow the constructor's parameter order. A NULL text column becomes
        // null, while createdTime is read directly, since its column is never NULL.
        BlackNameBean entity = new BlackNameBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // createdTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // normalizedNumber
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // label
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlackNameBean entity, int offset) {
        // Refills an existing entity in place with the same column mapping, as greenDAO's refresh
        // does for an object already loaded.
        entity.setPrimaryKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatedTime(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNormalizedNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNote(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(BlackNameBean entity, long rowId) {
        // The row id SQLite returns for the insert becomes the entity's key, so a freshly inserted
        // bean has its id without being reloaded.
        entity.setPrimaryKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BlackNameBean entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getPrimaryKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlackNameBean entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getPrimaryKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO's update calls on stored rows of this table.
        return true;
    }

}
