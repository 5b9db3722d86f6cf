// Stand-in for LitePal, which no registry here serves: a small ORM over android.database.sqlite.
// Each model class (a LitePalSupport) lives in a table named after it, with an id and a column for
// each of its instance fields (String, or boolean as 0/1), created on first use.
// SQLiteDatabase serialises access, so one thread may seed a table while another reads it.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {

    private static SQLiteDatabase db;

    /**
     * Opens the database at once; real LitePal's initialize only keeps the context and opens the
     * database named in litepal.xml later.
     */
    public static void initialize(Context context) {
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static void saveAll(Collection<? extends LitePalSupport> models) {
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(modelClass.getSimpleName(), values, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Tables are made here on first use from the model's fields, with no litepal.xml, version or
     * upgrade, whereas real LitePal builds them from the classes listed in litepal.xml.
     */
    static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName() + " (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " text" : " integer");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, where, args, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    field.set(model, field.getType() == boolean.class ? (Object) (cursor.getInt(i) != 0) : cursor.getString(i));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
