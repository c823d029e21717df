// Stand-in for xUtils 2's DbUtils (the library is not served by a registry), over SQLiteOpenHelper.
// One table per entity class, created when missing; its columns are the class's non-static fields,
// camelCase turned into snake_case; the field `id` or `rowId` is the INTEGER auto-increment key.
// Values are always bound as arguments.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Does nothing on a version change, so old tables stay and a lower version makes
            // SQLiteOpenHelper throw; xUtils 2 instead drops every table when no upgrade listener
            // is set.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each call builds a new DbUtils here, whereas xUtils 2 keeps one instance per database name
     * and hands the same one back.
     */
    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    /** Inserts when the key is unset (0) and writes the new key back; otherwise replaces the row. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Field key = keyField(entity.getClass());
            if (((Number) key.get(entity)).longValue() == 0) {
                save(entity);
            } else {
                db(entity.getClass()).replaceOrThrow(tableName(entity.getClass()), null, values(entity, true));
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity and writes the new key back into it. */
    public synchronized void save(Object entity) throws DbException {
        try {
            long id = db(entity.getClass()).insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
            setKey(entity, id);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Writes every column but the key to the entity's row. */
    public synchronized void update(Object entity) throws DbException {
        try {
            db(entity.getClass()).update(tableName(entity.getClass()), values(entity, false), keyColumn(entity.getClass()) + "=?",
                    new String[]{String.valueOf(keyField(entity.getClass()).get(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the entity's row, found by its key. */
    public synchronized void delete(Object entity) throws DbException {
        try {
            db(entity.getClass()).delete(tableName(entity.getClass()), keyColumn(entity.getClass()) + "=?",
                    new String[]{String.valueOf(keyField(entity.getClass()).get(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            db(entityType).delete(tableName(entityType), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * When the entity's table does not exist yet, this stub creates it and returns an empty list,
     * unlike xUtils 2, which answers null.
     */
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    /** The first row the selector gives, or null. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized long count(Selector selector) throws DbException {
        try {
            Class<?> type = selector.getEntityType();
            Cursor cursor = db(type).rawQuery("SELECT COUNT(*) FROM " + tableName(type) + selector.getClauses(), selector.getArgs());
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = db(type).rawQuery("SELECT * FROM " + tableName(type) + selector.getClauses() + limit, selector.getArgs());
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : fields(type)) {
                        int index = cursor.getColumnIndex(columnName(field));
                        if (index >= 0) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The database, with the entity's table created when missing. */
    private SQLiteDatabase db(Class<?> entityType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
            String key = keyColumn(entityType);
            sql.append(key).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(entityType)) {
                String column = columnName(field);
                if (!column.equals(key)) {
                    sql.append(", ").append(column).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private ContentValues values(Object entity, boolean withKey) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        String key = keyColumn(entity.getClass());
        for (Field field : fields(entity.getClass())) {
            String column = columnName(field);
            if (!withKey && column.equals(key)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        // Only String, int and long fields are read here; xUtils 2 also converts boolean, double,
        // float, Date and other field types.
        throw new IllegalArgumentException("unsupported column type " + type);
    }

    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static void setKey(Object entity, long id) throws IllegalAccessException {
        Field key = keyField(entity.getClass());
        if (key.getType() == int.class || key.getType() == Integer.class) {
            key.set(entity, (int) id);
        } else {
            key.set(entity, id);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field keyField(Class<?> type) {
        for (Field field : fields(type)) {
            // xUtils 2 takes a field marked @Id, else one named id or _id; the name rowId is this
            // stub's own.
            if (field.getName().equals("id") || field.getName().equals("rowId")) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no id or rowId field");
    }

    private static String keyColumn(Class<?> type) {
        return columnName(keyField(type));
    }

    /**
     * Uses the simple class name, unlike xUtils 2, which names the table from the full class name
     * with dots turned into underscores unless the class is annotated.
     */
    private static String tableName(Class<?> type) {
        return type.getSimpleName();
    }

    /** camelCase to snake_case: rowId becomes row_id. */
    private static String columnName(Field field) {
        // Unlike this stub, xUtils 2 uses the field name itself as the column name unless the
        // field is annotated.
        StringBuilder name = new StringBuilder();
        for (char c : field.getName().toCharArray()) {
            if (Character.isUpperCase(c)) {
                name.append('_').append(Character.toLowerCase(c));
            } else {
                name.append(c);
            }
        }
        return name.toString();
    }
}
