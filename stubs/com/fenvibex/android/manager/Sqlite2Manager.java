// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvibex.android.entity.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one entity class in a table of its name, made when first used; its columns are the class's
 * fields and BaseEntity's id: text, whole numbers and booleans as integers, decimals as reals.
 */
public class Sqlite2Manager {
    private final Context context;
    private final String dbName;
    private final Class<?> entityClass;
    private final String table;
    private final List<Field> fields = new ArrayList<>();

    public Sqlite2Manager(Context context, String dbName, int version, Class<?> entityClass) {
        this.context = context;
        this.dbName = dbName;
        this.entityClass = entityClass;
        this.table = entityClass.getSimpleName();
        for (Class<?> c = entityClass; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (Field field : fields) {
            sql.append(field.getName()).append(' ').append(columnType(field.getType()));
            sql.append(field.getName().equals("id") ? " PRIMARY KEY, " : ", ");
        }
        try (SQLiteDatabase db = open()) {
            db.setVersion(version);
            db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        }
    }

    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public String[] allColums() {
        String[] columns = new String[fields.size()];
        for (int i = 0; i < columns.length; i++) columns[i] = fields.get(i).getName();
        return columns;
    }

    public <T> List<T> queryHelper(String[] columns) {
        return queryHelper(columns, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryHelper(String[] columns, String selection, String[] args) {
        List<T> list = new ArrayList<>();
        try (SQLiteDatabase db = open(); Cursor cursor = db.query(table, columns, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                Object entity = entityClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) field.set(entity, read(cursor, index, field.getType()));
                }
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public Object getEntity(Integer id) {
        List<Object> found = queryHelper(allColums(), "id=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Inserts the entity under a new id, which it then holds.
     */
    public long saveEntity(Object entity) {
        return saveEntity(entity, false);
    }

    /**
     * keepId: the entity keeps its own id, as for rows from the server.
     */
    public long saveEntity(Object entity, boolean keepId) {
        ContentValues values = values(entity);
        if (!keepId) values.remove("id");
        long id;
        try (SQLiteDatabase db = open()) {
            id = db.insert(table, null, values);
        }
        if (!keepId && entity instanceof BaseEntity) ((BaseEntity) entity).setId((int) id);
        return id;
    }

    public int updateEntity(Object entity) {
        ContentValues values = values(entity);
        try (SQLiteDatabase db = open()) {
            return db.update(table, values, "id=?", new String[]{values.getAsString("id")});
        }
    }

    public int deleteEntity(String where, String[] args) {
        try (SQLiteDatabase db = open()) {
            return db.delete(table, where, args);
        }
    }

    public int deleteAll() {
        return deleteEntity(null, null);
    }

    private ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(entity);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String columnType(Class<?> type) {
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) return "REAL";
        if (type == String.class) return "TEXT";
        return "INTEGER";
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == Boolean.class || type == boolean.class) return cursor.getInt(index) != 0;
        if (type == Integer.class || type == int.class) return cursor.getInt(index);
        if (type == Long.class || type == long.class) return cursor.getLong(index);
        if (type == Double.class || type == double.class) return cursor.getDouble(index);
        if (type == Float.class || type == float.class) return cursor.getFloat(index);
        return cursor.getString(index);
    }
}
